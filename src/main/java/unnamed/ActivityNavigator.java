// Another name for ActivityUtils, used by a few screens: each member hands on to it.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.application.ui.materialdialog.MaterialDialog;

/**
 * Each member forwards to ActivityUtils unchanged, so the behaviour and null handling are those of
 * the method it calls there.
 */
public class ActivityNavigator {

    /**
     * applyEnterTransition does nothing when the activity is null.
     */
    public static void applyEnterTransition(Activity activity) { ActivityUtils.applyEnterTransition(activity); }

    public static void applyExitTransition(Activity activity) { ActivityUtils.applyExitTransition(activity); }

    public static void showMessage(Context context, CharSequence message) { ActivityUtils.showMessage(context, message); }

    public static void showToast(Context context, CharSequence message) { ActivityUtils.showToast(context, message); }

    /**
     * This shows a one-button dialog with no title and the OK label, through
     * showAlertWithCallback; while a callback is set it can be closed only by that button.
     */
    public static void showConfirmDialog(Context context, String message, MaterialDialog.ButtonCallback callback) { ActivityUtils.showAlertWithCallback(context, message, callback); }

    public static void hideKeyboard(View view) { ActivityUtils.hideKeyboard(view); }

    public static boolean needsFileProvider() { return ActivityUtils.needsFileProvider(); }

    /**
     * This is true from API 29 (Q) up, the same test as isScopedStorage.
     */
    public static boolean isAndroidQOrAbove() { return ActivityUtils.isScopedStorage(); }
}
