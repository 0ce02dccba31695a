// Runtime permissions through activity-result launchers: asks for them, then sorts the answer into
// granted and denied and tells the screen whether it may ask again or must send the user to settings.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    public static final int ALL_GRANTED = 0;
    /** Denied, but the system still lets the app ask again. */
    public static final int ASK_AGAIN = 101010;
    /** Denied for good: only the app's settings page can grant it now. */
    public static final int OPEN_SETTINGS = 202020;

    /** The answer: permissions asked for, granted, denied, and one of the codes above. */
    public interface ResultHandler {
        void onResult(ArrayList<String> requested, ArrayList<String> granted, ArrayList<String> denied, int code);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    // The last request, for single (Boolean) answers and for the ask-again test.
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private String[] requested = new String[0];

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public final ArrayList<String> getDeniedPermissions(Context context, List<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public final ArrayList<String> getPermissionsToRequest(Context context, List<String> permissions) { return getDeniedPermissions(context, permissions); }

    public final boolean hasPermissions(Context context, List<String> permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    public final boolean checkPermissions(Context context, List<String> permissions) { return hasPermissions(context, permissions); }

    /** Denied permissions the system will no longer ask for. */
    public final ArrayList<String> getPermanentlyDeniedPermissions(Activity activity, List<String> permissions) {
        ArrayList<String> permanent = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permanent.add(permission);
            }
        }
        return permanent;
    }

    public final ArrayList<String> getPermanentlyDenied(Activity activity, List<String> permissions) { return getPermanentlyDeniedPermissions(activity, permissions); }

    /** Launches the request; a single-permission launcher gets the first permission only. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void requestPermissions(Activity activity, List<String> permissions, ActivityResultLauncher launcher) {
        try {
            this.activity = new WeakReference<>(activity);
            requested = permissions.toArray(new String[0]);
            ActivityResultContract contract = launcher.getContract();
            if (contract instanceof PermissionContract || contract instanceof ActivityResultContracts.RequestPermission) {
                requested = new String[]{requested[0]};
                launcher.launch(requested[0]);
            } else {
                launcher.launch(requested);
            }
        } catch (Exception e) {
            Logger.error("PermissionManager", e);
        }
    }

    @SuppressWarnings("rawtypes")
    public final void requestPermission(Activity activity, String permission, ActivityResultLauncher launcher) {
        requestPermissions(activity, Collections.singletonList(permission), launcher);
    }

    @SuppressWarnings("rawtypes")
    public final void launchPermission(Activity activity, String permission, ActivityResultLauncher launcher) { requestPermission(activity, permission, launcher); }

    /**
     * Takes a launcher's answer: a Map (permission -> granted) or a Boolean for the last single
     * request, and reports it to the handler.
     */
    public final void handleResult(Object result, ResultHandler handler) {
        ArrayList<String> asked = new ArrayList<>();
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        if (result instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                asked.add(String.valueOf(entry.getKey()));
                (Boolean.TRUE.equals(entry.getValue()) ? granted : denied).add(String.valueOf(entry.getKey()));
            }
        } else {
            for (String permission : requested) {
                asked.add(permission);
                (Boolean.TRUE.equals(result) ? granted : denied).add(permission);
            }
        }
        int code = denied.isEmpty() ? ALL_GRANTED : ASK_AGAIN;
        Activity current = activity.get();
        if (current != null && !getPermanentlyDeniedPermissions(current, denied).isEmpty()) {
            code = OPEN_SETTINGS;
        }
        handler.onResult(asked, granted, denied, code);
    }

    public final void handlePermissionResult(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void handlePermissionsResult(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void handleResults(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void handleSingleResult(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void onPermissionResult(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void processResult(Object result, ResultHandler handler) { handleResult(result, handler); }

    public final void checkPermissions(Object result, ResultHandler handler) { handleResult(result, handler); }
}
