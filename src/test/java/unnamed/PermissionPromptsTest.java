// Permission prompts: a permission denied for good leads to the app's settings page, a rationale
// snackbar asks again through whichever name the screen implements, and the dialog's buttons
// reach the screen's callback.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kotak.bemore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private void clickSnackbarAction() {
        shadowOf(getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void permanentlyDeniedSnackbarOpensAppSettings() {
        AppUtils.showPermanentlyDeniedMessage(activity, activity.findViewById(android.R.id.content), "Allow the camera in Settings");
        clickSnackbarAction();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }

    @Test
    public void rationaleSnackbarAsksAgainThroughTheScreensName() {
        StringBuilder heard = new StringBuilder();
        View root = activity.findViewById(android.R.id.content);
        AppUtils.showPermissionRationale(root, "Camera is needed", new PermissionDeniedCallback() {
            @Override
            public void onRetry() { heard.append("retry"); }
        });
        clickSnackbarAction();
        assertEquals("retry", heard.toString());
    }

    @Test
    public void settingsDialogNamesThePermissionsAndAnswersTheScreen() {
        StringBuilder heard = new StringBuilder();
        AppUtils.showPermissionDialog(activity, true, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                new PermissionCallback() {
                    @Override
                    public void onConfirm() { heard.append("confirm"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.viewsDialogContent)).getText().toString().startsWith("Camera, Read media images"));
        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.viewsDialogPositive)).getText().toString());
        dialog.findViewById(R.id.viewsDialogPositive).performClick();
        assertEquals("confirm", heard.toString());
    }
}
