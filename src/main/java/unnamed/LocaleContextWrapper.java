// Wraps a screen's base context so its resources use the app's chosen language
// (PreferenceStore.getAppLanguageCode).
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.application.utils.ApplicationLoader;

import java.util.Locale;

public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(ApplicationLoader.getInstance().getPreferences().getAppLanguageCode()));
        return base.createConfigurationContext(configuration);
    }
}
