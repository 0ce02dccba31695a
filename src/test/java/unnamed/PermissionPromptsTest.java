// Permission prompts: a permission denied for good leads to the app's settings page, a rationale
// snackbar asks again through whichever name the screen implements, and the dialog's buttons
// reach the screen's callback. Permission answers reach the screen's granted or denied branch.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own started activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    // Material's snackbar queue is process-wide and holds a snackbar that waits only weakly. A snackbar an
    // earlier case left showing (its screen is never destroyed here) would keep this case's one waiting,
    // where a garbage collection can drop it: show one held here, then dismiss it, so none is showing.
    @Before
    public void dismissEarlierSnackbar() {
        // Indefinite so it stays shown until dismissed below; the empty text is never read.
        Snackbar own = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        own.show();
        shadowOf(getMainLooper()).idle();
        own.dismiss();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idling first runs the posted show, so the snackbar's action view exists in the activity's
     * views before it is clicked.
     */
    private void clickSnackbarAction() {
        shadowOf(getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void permanentlyDeniedSnackbarOpensAppSettings() {
        AppUtils.showPermanentlyDeniedMessage(activity, activity.findViewById(android.R.id.content), "Allow the camera in Settings");
        clickSnackbarAction();
        // The click is expected to start the app details settings screen with a package URI for
        // this app.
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
        // One click reaches onRetry once, so the text is exactly "retry".
        assertEquals("retry", heard.toString());
    }

    @Test
    public void settingsDialogNamesThePermissionsAndAnswersTheScreen() {
        StringBuilder heard = new StringBuilder();
        // Permissions are listed in the order given, as readable names joined by ", ".
        AppUtils.showPermissionDialog(activity, true, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                new PermissionCallback() {
                    @Override
                    public void onConfirm() { heard.append("confirm"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.viewsDialogContent)).getText().toString().startsWith("Camera, Read media images"));
        // The positive button is labelled Settings, and clicking it calls onConfirm.
        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.viewsDialogPositive)).getText().toString());
        dialog.findViewById(R.id.viewsDialogPositive).performClick();
        assertEquals("confirm", heard.toString());
    }

    /**
     * Each callback overwrites outcome, so the test always reads the most recent answer.
     */
    public static class ScreenActivity extends Activity implements PermissionHelper.Listener {
        String outcome;

        @Override
        public void onPermissionsGranted(String[] permissions) { outcome = "granted"; }

        @Override
        public void onPermissionsDenied(String[] permissions) { outcome = "denied"; }

        @Override
        public void onPermissionDenied(String permission) { outcome = "settings " + permission; }
    }

    @Test
    public void managerSortsAnswerAndCodes() {
        // The manager judges a denial against the screen that asked last (a singleton across tests).
        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).create().get();
        // create() leaves the activity created but not started, the state
        // registerForActivityResult requires.
        ActivityResultLauncher<String[]> launcher = screen.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> { });
        PermissionManager.getInstance().requestPermissions(screen,
                java.util.Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), launcher);
        // With a rationale due for RECORD_AUDIO, its denial is one the app may ask for again, so
        // the code is ASK_AGAIN.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Map<String, Boolean> answer = new HashMap<>();
        answer.put(Manifest.permission.CAMERA, true);
        answer.put(Manifest.permission.RECORD_AUDIO, false);
        List<Object> seen = new ArrayList<>();
        // Gets the asked, granted and denied lists and the result code, stored in that order.
        PermissionManager.getInstance().processResult(answer, (asked, granted, denied, code) -> {
            seen.add(granted);
            seen.add(denied);
            seen.add(code);
        });
        assertEquals("[android.permission.CAMERA]", seen.get(0).toString());
        assertEquals("[android.permission.RECORD_AUDIO]", seen.get(1).toString());
        assertEquals(PermissionManager.ASK_AGAIN, seen.get(2));

        // With both permissions granted the code becomes ALL_GRANTED.
        answer.put(Manifest.permission.RECORD_AUDIO, true);
        // A -1 start makes the assertion fail if the listener is never called.
        int[] code = {-1};
        PermissionManager.getInstance().handlePermissionResult(answer, new PermissionResultListener() {
            @Override
            public void onPermissionResult(ArrayList<String> asked, ArrayList<String> granted, ArrayList<String> denied, int c) {
                code[0] = c;
            }
        });
        assertEquals(PermissionManager.ALL_GRANTED, code[0]);
    }

    @Test
    public void helperReportsGrantDenialAndPermanentDenial() {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        PermissionHelper helper = PermissionHelper.with(screen).setRequired(false);

        helper.request(Manifest.permission.CAMERA);
        // Requesting alone gives no outcome; only a delivered result does.
        assertNull(screen.outcome);
        // A denial while a rationale is due goes to onPermissionsDenied.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", screen.outcome);

        // A denial with no rationale due counts as permanent and goes to onPermissionDenied with
        // that permission.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("settings " + Manifest.permission.CAMERA, screen.outcome);

        // After a grant at the application level, onActivityResult checks again and reports the
        // permission as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.onActivityResult(0);
        assertEquals("granted", screen.outcome);
    }
}
