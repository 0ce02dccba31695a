// The to-do jobs through the real screens against the backend stand-in: the employee's reply with
// a document from the system picker (customtodo/record) and the read-only approved state, the
// approver's reject-needs-a-reason rule and approval (customtodo/approve), and the to-do manager's
// list and entry.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.PickedFiles;
import com.application.ui.activity.todomanagerflow.TodoManagerDetailActivity;
import com.application.ui.activity.todomanagerflow.TodoManagerRecyclerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import unnamed.CaptureAdapter;
import unnamed.PostsContract;

// the replies post through Apache's DefaultHttpClient
@RunWith(RobolectricTestRunner.class)
public class TodosTest {

    /**
     * Called before every test; startIfNotRunning leaves a server that an earlier test already
     * started as it is.
     */
    @Before
    public void start() {
        StubServer.startIfNotRunning();
    }

    /** Signs in as employee 101 (Asha) or 102 (Vikram). */
    private static void signIn(String employeeId) {
        // Only the exact string "101" picks the first account; any other id, null included, signs
        // in with the second account.
        if ("101".equals(employeeId)) {
            com.application.TestSignIn.signIn("asha.rao", "Asha@123");
        } else {
            com.application.TestSignIn.signIn("vikram.mehta", "Vikram@123");
        }
    }

    /**
     * The 100 ms duration is fixed here, so each test passes only its condition lambda to the
     * shared wait helper.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(100));
    }

    /** The stand-in's current view of a post, as a later read of the module's posts shows it. */
    private static JsonObject read(String module, String employee, String broadcastId) throws Exception {
        // A plain GET for one module's posts as seen by one employee; no sign-in header is set on
        // this connection, and the whole body is read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/api/broadcast/posts/" + module + "/" + employee).openConnection();
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply must be an object with a "data" array whose elements each carry a BroadcastID;
        // the first matching element is returned and any later duplicate is ignored.
        for (JsonElement p : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
            if (p.getAsJsonObject().get("BroadcastID").getAsString().equals(broadcastId)) {
                return p.getAsJsonObject();
            }
        }
        // Reaching here means no element matched, so the calling test fails with the post and
        // module named.
        throw new AssertionError("post " + broadcastId + " not in module " + module);
    }

    /** The module's home tile lists its posts; the post's row opens it: the intent it starts. */
    private static Intent fromTile(String moduleId, String broadcastId) throws Exception {
        BroadcastRecyclerActivity list = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile(moduleId)).setup().get();
        // The list fills asynchronously, so the test waits until the wanted post is in mBroadcasts
        // before searching it.
        waitFor(() -> list.mBroadcasts.stream().anyMatch(u -> broadcastId.equals(u.getBroadcastID())));
        // A linear scan for the row's adapter position: for ids [2400, 2401] and target 2401 it
        // stops at 1.
        int position = 0;
        while (!broadcastId.equals(list.mBroadcasts.get(position).getBroadcastID())) position++;
        // Robolectric lays nothing out by itself, and findViewHolderForAdapterPosition returns
        // null for rows that are not laid out; a 20000-pixel-tall layout gives rows far down the
        // list a holder.
        list.broadcastRecycler.measure(0, 0);
        list.broadcastRecycler.layout(0, 0, 1080, 20000);
        list.broadcastRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row's click records the started intent instead of launching it, and the test builds
        // the detail screen from that intent.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * A depth-first search of the view tree for text that contains the string; any TextView
     * subclass counts, and the first hit ends the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown, and also when the latest one was dismissed, even if
        // it held the text.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    @Test
    public void employeeRepliesWithAFileAndTheToDoBecomesSubmitted() throws Exception {
        signIn("101");
        // The detail screen gets the extras that the list row passed; its status reads "Assigned"
        // before any reply.
        CustomTodoDetailActivity activity = Robolectric.buildActivity(CustomTodoDetailActivity.class, fromTile("14", "2401")).setup().get();
        assertEquals("Assigned", ((TextView) activity.findViewById(R.id.fragmentTodoDetailStatus)).getText().toString());

        // The document box starts the system picker, which answers with a document as a content Uri.
        activity.findViewById(R.id.fragmentCaptureDocumentLayout).performClick();
        // Answers the picker with a six-byte document; those six bytes are the "6 B" shown in its
        // row below.
        PickedFiles.answer(activity, "shelf-note.pdf", new byte[]{'%', 'P', 'D', 'F', '-', '1'});
        RecyclerView list = activity.findViewById(R.id.scroll_wo);
        assertEquals(1, list.getAdapter().getItemCount());
        // The badge counts attached documents, so one pick makes it "1".
        assertEquals("1", ((TextView) activity.findViewById(R.id.fragmentCaptureDocumentBadgeTv)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PDF", ((TextView) row.findViewById(R.id.itemRecyclerCaptureTypeTv)).getText().toString());
        assertEquals("6 B", ((TextView) row.findViewById(R.id.itemRecyclerCaptureSizeTv)).getText().toString());

        ((EditText) activity.findViewById(R.id.fragmentCaptureRemarkEd)).setText("Shelves photographed.");
        // The reply goes out with the remark and the one document; the confirmation dialog appears
        // only after the post, hence the wait.
        activity.findViewById(R.id.fragmentCaptureSubmitBtn).performClick();
        waitFor(() -> dialogShows("Your reply has been submitted."));

        // Reads the server's copy, so these checks cover what was sent: IsApproved is "1", the
        // remark is stored as typed, and the attachments name the picked file.
        JsonObject todo = read("14", "101", "2401");
        assertEquals("1", todo.get("IsApproved").getAsString());
        assertEquals("Shelves photographed.", todo.get("ReporteeRemark").getAsString());
        assertTrue(todo.get("Attachments").getAsString().contains("shelf-note.pdf"));
        // After the submit, the screen's own document list is cleared.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anApprovedToDoIsReadOnly() throws Exception {
        signIn("101");
        // the stand-in's approved to-do with the photo of its reply
        CustomTodoDetailActivity activity = Robolectric.buildActivity(CustomTodoDetailActivity.class, fromTile("14", "9100")).setup().get();

        // For post 9100 the status reads "Approved", the submit button and attachment box are
        // gone, and the remark field is disabled.
        assertEquals("Approved", ((TextView) activity.findViewById(R.id.fragmentTodoDetailStatus)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentCaptureSubmitBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attachment_todo).getVisibility());
        assertFalse(activity.findViewById(R.id.fragmentCaptureRemarkEd).isEnabled());
        RecyclerView list = activity.findViewById(R.id.scroll_wo);
        // The reply's files are still listed, but the first row's delete icon is hidden, so
        // nothing can be removed.
        assertTrue(list.getAdapter() instanceof CaptureAdapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerCaptureDeleteIv).getVisibility());
    }

    @Test
    public void approverNeedsAReasonToRejectAndApprovesTheReply() throws Exception {
        signIn("102");
        CustomTodoApprovalDetailActivity activity = Robolectric.buildActivity(CustomTodoApprovalDetailActivity.class, fromTile("15", "2501")).setup().get();
        assertEquals("Photos attached.", ((TextView) activity.findViewById(R.id.fragmentCaptureRemarkTv)).getText().toString());
        RecyclerView files = activity.findViewById(R.id.scroll_wo);
        assertEquals(1, files.getAdapter().getItemCount());
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        // the reply's file, not on the device: its size from the server's bytes, with a unit
        String size = ((TextView) files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerCaptureSizeTv)).getText().toString();
        // The size must be digits or dots, a space, then "B" or "KB", for example "900 B" or "1.5
        // KB"; the text itself is the failure message.
        assertTrue(size, size.matches("[0-9.]+ K?B"));

        // The reject is tapped with the reply field still empty; idling the main looper runs the
        // posted work, so the error dialog is showing when it is checked.
        activity.findViewById(R.id.fragmentCaptureRejectFormTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(activity.getString(R.string.error_reply)));
        // The refused rejection sent nothing, and post 2402 still reads "1".
        assertEquals("1", read("14", "101", "2402").get("IsApproved").getAsString());

        ((EditText) activity.findViewById(R.id.fragmentCaptureReplyEd)).setText("Well done.");
        activity.findViewById(R.id.fragmentCaptureSubmitBtn).performClick();
        // The server's value and captureList both change asynchronously, so each is awaited in
        // turn.
        waitFor(() -> "2".equals(safeApproval()));
        waitFor(() -> activity.captureList.isEmpty());
        JsonObject todo = read("14", "101", "2402");
        assertEquals("2", todo.get("IsApproved").getAsString());
        assertEquals("Well done.", todo.get("ApproverRemark").getAsString());
    }

    /**
     * Any Exception from read becomes "", so a failed read during polling counts as not yet done;
     * read's AssertionError is an Error, so a missing post still fails the test.
     */
    private static String safeApproval() {
        try {
            return read("15", "102", "2501").get("IsApproved").getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void managerListOpensAnEntryWhoseDecisionDropsItFromTheList() throws Exception {
        signIn("102");
        TodoManagerRecyclerActivity list = Robolectric.buildActivity(TodoManagerRecyclerActivity.class, HomeTest.tapTile("13")).setup().get();
        // The adapter exists only after the list loads, so the wait needs both a non-null adapter
        // and exactly one item.
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        RecyclerView recycler = list.findViewById(R.id.scroll_wo);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the entry's title, its submitter and a count of 2 tasks.
        assertTrue(shows(row, "Weekly tasks"));
        assertTrue(shows(row, "Submitted by: Asha Rao"));
        assertTrue(shows(row, "2 Tasks"));

        row.findViewById(R.id.itemRecyclerMobcastTodoRootLayout).performClick();
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(TodoManagerDetailActivity.class.getName(), entry.getComponent().getClassName());
        // The intent from the row carries entry id 2302 and the submitting employee's id 101.
        assertEquals("2302", entry.getStringExtra("id"));
        assertEquals("101", entry.getStringExtra("submittedbyempid"));

        TodoManagerDetailActivity detail = Robolectric.buildActivity(TodoManagerDetailActivity.class, entry).setup().get();
        detail.findViewById(R.id.todoManagerDetailApproveBtn).performClick();
        // The detail screen finishes after the approval, so isFinishing is the signal to check the
        // results.
        waitFor(detail::isFinishing);
        assertEquals("2", read("13", "102", "2302").get("IsApproved").getAsString());
        // The decision is also written to the local posts provider, where _isapproved reads "2"
        // like the server copy.
        try (Cursor c = detail.getContentResolver().query(PostsContract.CONTENT_URI, null, "_broadcastid=?", new String[]{"2302"}, null)) {
            c.moveToFirst();
            assertEquals("2", c.getString(c.getColumnIndex("_isapproved")));
        }

        list.onResume();
        waitFor(() -> list.todoList.isEmpty());
    }
}
