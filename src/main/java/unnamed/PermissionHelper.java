// Runtime permissions through the activity's own request/result callbacks. The activity passed to
// with() hears the outcome when it implements PermissionHelper.Listener.
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Keeps the requested permissions between the request and the activity's result callbacks. The
 * activity must forward onRequestPermissionsResult and onActivityResult to this instance, or the
 * retry and settings paths never run.
 */
public class PermissionHelper {

    public interface Listener {
        void onPermissionsGranted(String[] permissions);

        /** Denied, and the helper was told not to insist. */
        void onPermissionsDenied(String[] permissions);

        /** Denied for good: only the app's settings page can grant it now. */
        void onPermissionDenied(String permission);
    }

    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    public static final int REQUEST_CODE = 4101;

    private final Activity activity;
    /**
     * Decides whether a denial that may still be asked again triggers another request or goes to
     * onPermissionsDenied.
     */
    private boolean insist = true;
    /**
     * Set when a result arrives with something still missing; onActivityResult only reports a
     * grant while it is set.
     */
    private boolean waiting = false;
    /**
     * Empty until request runs, so a result arriving before then finds nothing missing and reports
     * a grant of no permissions.
     */
    private String[] permissions = new String[0];

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper getInstance(Activity activity) { return with(activity); }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Asks the system directly; the answer reaches the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) { requestPermissions(activity, permissions, requestCode); }

    public static void requestPermissionsForResult(Activity activity, String[] permissions, int requestCode) { requestPermissions(activity, permissions, requestCode); }

    /** With true (the default) a denial that may still be asked again is asked again. */
    public final PermissionHelper setForceAccepting(boolean insist) {
        this.insist = insist;
        return this;
    }

    public final PermissionHelper setRequired(boolean insist) { return setForceAccepting(insist); }

    public final PermissionHelper setShowRationale(boolean insist) { return setForceAccepting(insist); }

    public final PermissionHelper setRationaleEnabled(boolean insist) { return setForceAccepting(insist); }

    /**
     * Only the permissions not yet granted go to the system; if none are missing, the listener
     * hears of a grant at once, with no dialog. The full list is kept, so the later grant report
     * names every permission asked for, even those already held.
     */
    public final void request(String... permissions) {
        this.permissions = permissions;
        String[] missing = missing();
        if (missing.length == 0) {
            granted();
        } else {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public final void addPermission(String... permissions) { request(permissions); }

    /**
     * Ignores the grant results passed in and re-checks the stored list itself. If any missing
     * permission shows no rationale, meaning the system won't ask again, the loop stops and only
     * that one is reported through onPermissionDenied. Otherwise every missing permission is asked
     * again while insist holds, or else they are all reported together.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String[] missing = missing();
        if (missing.length == 0) {
            granted();
            return;
        }
        // Set before any branch, so a later return from the settings page can still report the
        // grant.
        waiting = true;
        for (String permission : missing) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (listener() != null) listener().onPermissionDenied(permission);
                return;
            }
        }
        if (insist) {
            // Each repeat lands back here, so with insist on, the dialog keeps returning until all
            // are granted or one becomes permanently denied.
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        } else if (listener() != null) {
            listener().onPermissionsDenied(missing);
        }
    }

    public final void handlePermissionResult(int requestCode, String[] asked, int[] grantResults) { onRequestPermissionsResult(requestCode, asked, grantResults); }

    /** Back from another screen (the settings page): reports a grant made there. */
    public final void onActivityResult(int requestCode) {
        // The request code is not checked; any return while waiting re-reads the permissions.
        if (waiting && missing().length == 0) {
            granted();
        }
    }

    public final void onActivityForResult(int requestCode) { onActivityResult(requestCode); }

    public final void handleActivityResult(int requestCode) { onActivityResult(requestCode); }

    /**
     * Clears waiting so that later returns don't report the same grant twice.
     */
    private void granted() {
        waiting = false;
        if (listener() != null) listener().onPermissionsGranted(permissions);
    }

    private Listener listener() {
        // Only an activity that implements Listener hears results; otherwise they are dropped.
        return activity instanceof Listener ? (Listener) activity : null;
    }

    private String[] missing() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
