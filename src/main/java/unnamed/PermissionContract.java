// Asks for one runtime permission: AndroidX's RequestPermission contract (String in, granted out).
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Wraps one AndroidX RequestPermission instance and forwards all three calls to it.
 * PermissionManager recognizes a single-permission launcher by this type and launches it with only
 * the first permission.
 */
public class PermissionContract extends ActivityResultContract<String, Boolean> {

    private final ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();

    @Override
    public Intent createIntent(Context context, String permission) {
        return contract.createIntent(context, permission);
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, String permission) {
        // Returns a ready answer, skipping the dialog, when the permission is already granted.
        return contract.getSynchronousResult(context, permission);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}
