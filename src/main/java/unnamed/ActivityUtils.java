/*
 * Static helpers for the screens, with no state besides a log tag and one main-looper Handler.
 * Most public names are aliases that forward to a few bodies: applyEnterTransition and
 * applyExitTransition for transitions, showToast and the five-argument showAlertDialog for
 * messages, MAIN for thread posts, and isNougatOrAbove and isScopedStorage for version checks.
 * Changing one of those bodies changes every alias that forwards to it. The transition helpers
 * take effect only when called right after startActivity or finish, because
 * overridePendingTransition applies to the transition that was just requested.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.application.ui.materialdialog.AppDialog;
import com.application.ui.materialdialog.MaterialDialog;
import com.kotak.bemore.R;

/**
 * Screen helpers: screen transitions, toasts and alert dialogs, the keyboard, main-thread and
 * delayed runs, and the Android version checks the screens branch on.
 */
public class ActivityUtils {

    /**
     * This resolves to "ActivityUtils" and tags the log entries for dialogs that fail to show.
     */
    public static final String TAG = ActivityUtils.class.getSimpleName();
    /**
     * The handler is bound to the main looper when the class loads, so runnables posted from any
     * thread run on the UI thread, in the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // region transitions: one body going forward, one going back

    /** Forward: the new screen slides in from the right. */
    public static void applyEnterTransition(Activity activity) {
        // A null activity is ignored, so callers may pass a screen reference without checking it
        // first.
        if (activity != null) {
            // This uses the platform animations slide_in_left for the incoming screen and fade_out
            // for the outgoing one.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    /** Back: the closing screen fades while the one below returns. */
    public static void applyExitTransition(Activity activity) {
        if (activity != null) {
            // fade_in applies to the screen that returns and slide_out_right to the one that is
            // closing.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /**
     * This and every forward alias down to onActivityStarted call applyEnterTransition, so they
     * all look the same.
     */
    public static void applyEnterAnimation(Activity activity) { applyEnterTransition(activity); }

    public static void applyOpenTransition(Activity activity) { applyEnterTransition(activity); }

    public static void applyForwardTransition(Activity activity) { applyEnterTransition(activity); }

    public static void applyForwardAnimation(Activity activity) { applyEnterTransition(activity); }

    public static void applyTransition(Activity activity) { applyEnterTransition(activity); }

    public static void animateEnter(Activity activity) { applyEnterTransition(activity); }

    public static void animateForward(Activity activity) { applyEnterTransition(activity); }

    public static void animateIn(Activity activity) { applyEnterTransition(activity); }

    public static void animateOpen(Activity activity) { applyEnterTransition(activity); }

    public static void openAnimation(Activity activity) { applyEnterTransition(activity); }

    public static void enterAnimation(Activity activity) { applyEnterTransition(activity); }

    public static void slideInTransition(Activity activity) { applyEnterTransition(activity); }

    public static void startTransition(Activity activity) { applyEnterTransition(activity); }

    public static void startWithAnimation(Activity activity) { applyEnterTransition(activity); }

    public static void onActivityStarted(Activity activity) { applyEnterTransition(activity); }

    /**
     * This and every back alias down to onActivityFinished call applyExitTransition.
     */
    public static void applyExitAnimation(Activity activity) { applyExitTransition(activity); }

    public static void applyCloseTransition(Activity activity) { applyExitTransition(activity); }

    public static void applyBackTransition(Activity activity) { applyExitTransition(activity); }

    public static void applyBackAnimation(Activity activity) { applyExitTransition(activity); }

    public static void animateExit(Activity activity) { applyExitTransition(activity); }

    public static void animateBack(Activity activity) { applyExitTransition(activity); }

    public static void animateClose(Activity activity) { applyExitTransition(activity); }

    public static void animateOut(Activity activity) { applyExitTransition(activity); }

    public static void closeAnimation(Activity activity) { applyExitTransition(activity); }

    public static void exitAnimation(Activity activity) { applyExitTransition(activity); }

    public static void slideOutTransition(Activity activity) { applyExitTransition(activity); }

    public static void finishTransition(Activity activity) { applyExitTransition(activity); }

    public static void afterFinish(Activity activity) { applyExitTransition(activity); }

    public static void onActivityFinished(Activity activity) { applyExitTransition(activity); }

    /** Closes the screen with the back transition. */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            // finish comes before the transition because the platform reads
            // overridePendingTransition for the transition that was just requested.
            activity.finish();
            applyExitTransition(activity);
        }
    }

    public static void finishWithAnimation(Activity activity) { finishActivity(activity); }

    public static void goBack(Activity activity) { finishActivity(activity); }

    // endregion

    // region messages

    public static void showToast(Context context, CharSequence message) {
        // A null context, a null message or an empty message shows nothing; for example,
        // showToast(ctx, "") does nothing.
        if (context != null && message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The success, error and warning variants all show the same short toast, with no styling of
     * their own.
     */
    public static void showMessage(Context context, CharSequence message) { showToast(context, message); }

    public static void showSuccessMessage(Context context, CharSequence message) { showToast(context, message); }

    public static void showErrorMessage(Context context, CharSequence message) { showToast(context, message); }

    public static void showWarning(Context context, CharSequence message) { showToast(context, message); }

    /** A dialog with a title, a message and one button; the callback (may be null) hears the button. */
    public static void showAlertDialog(Context context, String title, String message, String positiveText, MaterialDialog.ButtonCallback callback) {
        // Any exception raised while the dialog is built or shown is logged under TAG, and the
        // call returns without showing a dialog.
        try {
            // cancelable(callback == null) lets back or an outside tap dismiss the dialog only
            // when there is no callback; with a callback, only the button closes it, so the
            // callback always hears the result.
            new MaterialDialog.Builder(context).title(title).content(message).positiveText(positiveText)
                    .typeface(AppUtils.getDialogTypeface()).cancelable(callback == null).callback(callback).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void showDialog(Context context, String title, String message, String positiveText, MaterialDialog.ButtonCallback callback) { showAlertDialog(context, title, message, positiveText, callback); }

    /** A dialog with a title, a message and an OK button. */
    public static void showAlertDialog(Context context, String title, String message) { showAlertDialog(context, title, message, context.getString(R.string.views_ok), null); }

    /**
     * A null title leaves just the message and the button, whose label comes from
     * R.string.views_ok.
     */
    public static void showAlertWithCallback(Context context, String message, MaterialDialog.ButtonCallback callback) { showAlertDialog(context, null, message, context.getString(R.string.views_ok), callback); }

    public static void showMessageDialog(Context context, String message, MaterialDialog.ButtonCallback callback) { showAlertWithCallback(context, message, callback); }

    /**
     * Without a callback this dialog is cancelable by back or an outside tap.
     */
    public static void showMessageDialog(Context context, String message) { showAlertWithCallback(context, message, null); }

    /** A message whose callback hears when the dialog has closed. */
    public static void showDialog(Context context, String message, AppDialog.DialogCallback callback) { new AppDialog(context, message, callback).show(); }

    public static void showAlert(Context context, String title, String message) { showAlertDialog(context, title, message); }

    public static void showDialog(Context context, String title, String message) { showAlertDialog(context, title, message); }

    public static void showAlert(Context context, String message) { showAlertDialog(context, null, message); }

    public static void showErrorDialog(Context context, String message) { showAlertDialog(context, null, message); }

    // endregion

    // region keyboard and views

    public static void hideKeyboard(View view) {
        // Flags 0 hides the keyboard whether it was opened implicitly or explicitly.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            // Focus comes first because the keyboard attaches to the focused view; SHOW_IMPLICIT
            // leaves the system free to decline the request.
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Sets the app font on every text in the view's tree. */
    public static void applyTypeface(View view) {
        // TextView is checked before ViewGroup, so Buttons and EditTexts (both TextViews) also get
        // the font; views that are neither are skipped.
        if (view instanceof TextView) {
            AppUtils.applyFont((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The tree is walked depth-first, so every nested text view is reached.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }

    /** Redraws a view; a pager also rebinds its pages. */
    public static void refreshView(View view) {
        // A pager with no adapter skips the rebind; otherwise notifyDataSetChanged asks the
        // adapter to rebuild its pages before the redraw.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ((ViewPager) view).getAdapter().notifyDataSetChanged();
        }
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    // endregion

    // region threads

    public static void runOnMainThread(Runnable runnable) { MAIN.post(runnable); }

    /**
     * These always post, even when called on the main thread, so the runnable runs after the
     * current message finishes, never inline.
     */
    public static void runOnUiThread(Runnable runnable) { runOnMainThread(runnable); }

    public static void postToMainThread(Runnable runnable) { runOnMainThread(runnable); }

    public static void runOnUi(Runnable runnable) { runOnMainThread(runnable); }

    /**
     * The delay is in milliseconds; for example, 500 runs the runnable about half a second later
     * on the main thread.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) { MAIN.postDelayed(runnable, delayMillis); }

    public static void runDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }

    // endregion

    // region version checks

    /** Android 7+: files are handed to other apps through the FileProvider. */
    public static boolean isNougatOrAbove() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; }

    /**
     * These FileProvider checks are true from API 24 (N) up.
     */
    public static boolean useFileProvider() { return isNougatOrAbove(); }

    public static boolean needsFileProvider() { return isNougatOrAbove(); }

    public static boolean shouldUseFileProvider() { return isNougatOrAbove(); }

    /** Android 7+: the screens wrap their context to apply the chosen language. */
    public static boolean isLocaleWrapEnabled() { return isNougatOrAbove(); }

    /**
     * These locale-wrap checks are the same API 24 test as isNougatOrAbove.
     */
    public static boolean isLocaleWrapperEnabled() { return isLocaleWrapEnabled(); }

    public static boolean needsLocaleWrap() { return isLocaleWrapEnabled(); }

    public static boolean useLocaleContext() { return isLocaleWrapEnabled(); }

    public static boolean shouldWrapContext() { return isLocaleWrapEnabled(); }

    /** Android 10+: scoped storage, so files are picked through the system and copied in. */
    public static boolean isScopedStorage() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; }

    public static boolean useScopedStorage() { return isScopedStorage(); }

    /**
     * True below API 29; for example, an API 28 device uses legacy storage and the in-app file
     * manager.
     */
    public static boolean isLegacyStorage() { return !isScopedStorage(); }

    /** Before scoped storage, documents are picked in the in-app file manager (its "SelectedFiles" answer). */
    public static boolean useFileManager() { return isLegacyStorage(); }

    public static boolean useInAppFileManager() { return useFileManager(); }

    // endregion
}
