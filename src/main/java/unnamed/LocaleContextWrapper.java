// The context a screen runs in when wrapped: its configuration carries the language picked in the
// profile (the stored languages list gives the selected id's name, matched to a locale's English name).
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.application.beans.AppLanguage;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public static final String TAG = LocaleContextWrapper.class.getSimpleName();

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getSelectedLocale());
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }

    /** The selected language's locale; the default one when the language is not known. */
    public static Locale getSelectedLocale() {
        try {
            PreferenceStore preferences = ApplicationLoader.getInstance().getPreferences();
            for (AppLanguage language : AppLanguage.listOf(JsonParser.parseString(preferences.getLanguages()))) {
                if (language.getLanguageID().equals(preferences.getSelectedLanguageId())) {
                    for (Locale locale : Locale.getAvailableLocales()) {
                        if (locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language.getLanguageName().trim())) {
                            return new Locale(locale.getLanguage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return Locale.getDefault();
    }
}
