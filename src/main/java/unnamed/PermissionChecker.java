// Runtime permission state and resources for a context, through AndroidX ContextCompat.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Static pass-throughs to ContextCompat. No state is kept, so any context may be passed on each
 * call.
 */
public class PermissionChecker {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Alias of checkSelfPermission with the same result.
     */
    public static int checkPermission(Context context, String permission) { return checkSelfPermission(context, permission); }

    /**
     * Resolves the color through the given context, so that context's theme applies.
     */
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
