// Asks for several runtime permissions: AndroidX's RequestMultiplePermissions contract
// (String[] in, permission -> granted out).
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Each override hands its arguments to one shared AndroidX contract instance and returns its
 * answer unchanged. So the launch intent, the early answer and the parsed permission-to-granted
 * map all come from RequestMultiplePermissions.
 */
public class MultiplePermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {

    private final ActivityResultContracts.RequestMultiplePermissions contract =
            new ActivityResultContracts.RequestMultiplePermissions();

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return contract.createIntent(context, permissions);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        // A non-null result lets the launcher answer at once, without showing the system dialog.
        return contract.getSynchronousResult(context, permissions);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}
