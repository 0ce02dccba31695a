// What PermissionManager reports after a permission request: the permissions asked for, those
// granted, those denied, and a code (PermissionManager.ASK_AGAIN or OPEN_SETTINGS on a denial).
// Screens implement onResult or onPermissionResult.
package unnamed;

import java.util.ArrayList;

public interface PermissionResultListener extends PermissionManager.ResultHandler {

    @Override
    default void onResult(ArrayList<String> requested, ArrayList<String> granted, ArrayList<String> denied, int code) {
        onPermissionResult(requested, granted, denied, code);
    }

    default void onPermissionResult(ArrayList<String> requested, ArrayList<String> granted, ArrayList<String> denied, int code) { }
}
