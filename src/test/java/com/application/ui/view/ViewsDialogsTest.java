// The shared dialogs: MaterialDialog's buttons reach their callbacks, AppDialog reports its close, ShareDialog runs items, LoadingDialog's success closes it.
package com.application.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.application.ui.materialdialog.AppDialog;
import com.application.ui.materialdialog.MaterialDialog;
import com.kotak.bemore.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LoadingDialog;

/**
 * Runs under Robolectric, so dialogs can be shown and clicked, and the main looper can be driven,
 * inside a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsDialogsTest {

    /**
     * Rebuilt before every test, so a dialog left showing by one test never sits on the next
     * test's activity.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, which gives it a window
        // the dialogs can attach to.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void materialDialogButtonsReachCallbackAndClose() {
        // Records which callback ran. The final assertion expects exactly one entry per button, in
        // the same order the loop clicks them.
        final List<String> calls = new ArrayList<>();
        MaterialDialog.MaterialDialogCallback callback = new MaterialDialog.MaterialDialogCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                calls.add("positive");
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // Runs the base callback's own handling before recording. The test still expects
                // the dialog to be closed after this click.
                super.onNegative(dialog);
                calls.add("negative");
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                calls.add("neutral");
            }
        };
        // A new dialog is built for each id because clicking any button closes the dialog it
        // belongs to.
        int[] buttons = {R.id.viewsDialogPositive, R.id.viewsDialogNegative, R.id.viewsDialogNeutral};
        for (int id : buttons) {
            // Calling show() on the builder both builds and displays the dialog. It returns the
            // dialog, so its views can be looked up right away.
            MaterialDialog dialog = new MaterialDialog.Builder(activity).title("Title").content("Body")
                    .positiveText("OK").negativeText("Cancel").neutralText("Retry").callback(callback).show();
            assertTrue(dialog.isShowing());
            assertEquals("Body", ((TextView) dialog.findViewById(R.id.viewsDialogContent)).getText().toString());
            // The click runs synchronously. The test expects the dialog to be gone straight after
            // it, without idling the looper.
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // List.of checks both what was recorded and its order: positive, then negative, then
        // neutral.
        assertEquals(List.of("positive", "negative", "neutral"), calls);
    }

    @Test
    public void materialDialogInflatesCustomView() {
        // Only a title and a custom layout are set, with no button text. The test expects the
        // positive button to be GONE as a result.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title("Pick").customView(R.layout.view_share_item, true).show();
        // getCustomView returns the inflated layout, so an id from view_share_item must be found
        // inside it.
        assertNotNull(dialog.getCustomView().findViewById(R.id.viewsShareItemTitle));
        assertEquals(View.GONE, dialog.findViewById(R.id.viewsDialogPositive).getVisibility());
    }

    @Test
    public void appDialogReportsItsClose() {
        // The close listener receives the dialog. Collecting it lets the test check that the same
        // instance was reported exactly once.
        final List<AppDialog> closed = new ArrayList<>();
        AppDialog dialog = new AppDialog(activity, "Saved", closed::add);
        dialog.show();
        dialog.findViewById(R.id.viewsDialogPositive).performClick();
        // Drains the main looper, because the close report is not required to arrive inside
        // performClick itself.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(dialog), closed);
    }

    @Test
    public void shareDialogRunsItemsAndCutsToRowLimit() {
        final List<Integer> picked = new ArrayList<>();
        // Sets a grid layout and a title, plus a listener that records the which value it is
        // handed.
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(activity).grid().title("Share To ")
                .listener((d, which) -> picked.add(which));
        for (int i = 1; i <= 10; i++) {
            // Ten targets with ids 1 to 10 and no icon. The limit applied next trims how many of
            // them are shown at first.
            builder.sheet(i, null, "Target " + i);
        }
        ShareDialog dialog = builder.limit(R.integer.bs_initial_grid_row).build();
        // A one-element array, so the lambda can set a flag from inside.
        final boolean[] ownListener = {false};
        // Gives the first menu item its own click listener. The test expects that listener to take
        // over from the dialog's listener, so picked stays empty after position 0 is tapped.
        dialog.getMenu().getItem(0).setOnMenuItemClickListener(item -> ownListener[0] = true);
        dialog.show();
        RecyclerView items = dialog.findViewById(R.id.viewsShareItems);
        // 2 rows of 3: five targets and "More".
        assertEquals(6, items.getAdapter().getItemCount());
        // Position 5 is the last of the six rows shown, and it holds "More". Tapping it is
        // expected to expand the list to all ten targets.
        assertEquals("More", ((TextView) holderView(items, 5).findViewById(R.id.viewsShareItemTitle)).getText().toString());
        holderView(items, 5).performClick();
        assertEquals(10, items.getAdapter().getItemCount());

        holderView(items, 0).performClick();
        assertTrue(ownListener[0]);
        assertTrue(picked.isEmpty());
        // Shows the dialog again before the next tap, so the final isShowing check reflects only
        // that tap.
        dialog.show();
        // Position 3 is the fourth target, whose sheet id is 4. The listener is expected to
        // receive 4, and the dialog is expected to close afterwards.
        holderView(items, 3).performClick();
        assertEquals(List.of(4), picked);
        assertFalse(dialog.isShowing());
    }

    /**
     * Creates and binds a detached holder for the position, so a row can be read and clicked
     * without the RecyclerView laying out its children. View type 0 is passed for every position,
     * including "More".
     */
    private static View holderView(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder((ViewGroup) list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void loadingDialogSuccessClosesItself() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("Requesting...");
        dialog.show();
        // showSuccess leaves the dialog up at first. It is expected to close only after SUCCESS_MS
        // has passed on the main looper.
        dialog.showSuccess();
        assertTrue(dialog.isShowing());
        // Advances the main looper clock one millisecond past SUCCESS_MS, so the delayed close has
        // had time to run.
        ShadowLooper.idleMainLooper(LoadingDialog.SUCCESS_MS + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }
}
