// The grievance jobs through the real screens against the backend stand-in: the list (fetched,
// stored, opening raise and chat), raising one with a picture, a document and a voice note picked
// from the system pickers (and the five-file limit), and the chat (send a text, a document through
// the attach sheet, and an admin's reply arriving live through the socket).
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.application.PickedFiles;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import unnamed.GrievanceChatContract;
import unnamed.GrievanceContract;
import unnamed.TagsContract;

/**
 * Runs under Robolectric, so each screen is built through an activity controller and the main
 * looper is idled by hand where the code posts work; the other screens' requests go to the stub
 * server started before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class GrievanceScreensTest {

    /**
     * Runs before every test: the server is started only when it isn't up yet, so all tests share
     * one server and whatever tickets earlier tests raised, then the test account signs in.
     */
    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        com.application.TestSignIn.signIn("asha.rao", "Asha@123");
    }


    /**
     * Counts the rows of a provider URI that match a one-argument selection; a null cursor counts
     * as zero, and try-with-resources closes the cursor. For example,
     * rows(GrievanceContract.CONTENT_URI, "grievance_module_id=?", "12") counts the tickets stored
     * for module 12.
     */
    private static int rows(android.net.Uri uri, String selection, String arg) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(uri, null, selection, new String[]{arg}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** Taps an item of the attach sheet that is showing. */
    private static void tapSheetItem(int position) {
        // Idling first lets the sheet's dialog show and its list bind before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog is the last dialog shown, so this only works right after the click that
        // opened the sheet.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(com.kotak.bemore.R.id.viewsShareItems);
        // Robolectric lays nothing out by itself; without this measure and layout the RecyclerView
        // creates no view holders and findViewHolderForAdapterPosition returns null.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        // The position is an adapter index into the sheet's items; an index with no bound holder
        // throws a NullPointerException here.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The Helpdesk tile's ticket list, built once the fetched tickets are stored and read back. */
    private static GrievancesActivity tickets() throws Exception {
        // HomeTest.tapTile("12") gives the intent that module 12's home tile starts; setup runs
        // create, start and resume.
        GrievancesActivity activity = Robolectric.buildActivity(GrievancesActivity.class, HomeTest.tapTile("12")).setup().get();
        RecyclerView list = activity.findViewById(com.kotak.bemore.R.id.recycler_grievances);
        // The loading is asynchronous, so this polls until the adapter is set and the list is
        // visible.
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        // The tall 4000-pixel layout makes holders exist for the rows that chat() clicks through.
        list.layout(0, 0, 1000, 4000);
        return activity;
    }

    /** The raise form, from the list's button. */
    private static GrievanceCreateActivity_ raise() throws Exception {
        GrievancesActivity tickets = tickets();
        tickets.findViewById(com.kotak.bemore.R.id.fab_grievance).performClick();
        // getNextStartedActivity takes the intent the button's click started, and the form is
        // built from it.
        return Robolectric.buildActivity(GrievanceCreateActivity_.class, shadowOf(tickets).getNextStartedActivity()).setup().get();
    }

    /** The chat that the ticket's row opens. */
    private static ActivityController<GrievanceChatActivity> chat(String id) throws Exception {
        GrievancesActivity tickets = tickets();
        RecyclerView list = tickets.findViewById(com.kotak.bemore.R.id.recycler_grievances);
        Intent chat;
        int at = 0;
        // Clicks rows from the top, one by one, reading the intent each click starts, until one
        // carries the wanted id extra; the id must be in the list, since the loop has no other
        // exit.
        do {
            list.findViewHolderForAdapterPosition(at++).itemView.performClick();
            chat = shadowOf(tickets).getNextStartedActivity();
        } while (!id.equals(chat.getStringExtra("id")));
        // The controller is returned rather than the activity so the test can pause, stop and
        // destroy the chat when it is done.
        return Robolectric.buildActivity(GrievanceChatActivity.class, chat).setup();
    }

    @Test
    public void listShowsMyTicketsAndOpensRaiseAndChat() throws Exception {
        GrievancesActivity activity = tickets();
        RecyclerView list = activity.findViewById(com.kotak.bemore.R.id.recycler_grievances);
        // Asha's tickets are stored (two seeded, more once another test raised one), and the tags came with them.
        assertTrue(rows(GrievanceContract.CONTENT_URI, "grievance_module_id=?", "12") >= 2);
        // The selection argument binds the text "null", so only rows whose parent_tag_id is that
        // string count, not SQL NULL.
        assertTrue(rows(TagsContract.CONTENT_URI, "parent_tag_id=?", "null") >= 4);

        activity.findViewById(com.kotak.bemore.R.id.fab_grievance).performClick();
        assertEquals(GrievanceCreateActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 0 is the first row the adapter shows; the query below checks that it is the newest
        // stored ticket.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrievanceChatActivity.class.getName(), chat.getComponent().getClassName());
        String newest;
        // Orders the module's tickets by unix_timestamp descending, so the first row is the newest
        // one.
        try (Cursor c = activity.getContentResolver().query(GrievanceContract.CONTENT_URI, null, "grievance_module_id=?",
                new String[]{"12"}, "unix_timestamp DESC")) {
            c.moveToFirst();
            newest = c.getString(c.getColumnIndex("greivance_id"));
        }
        // The chat intent's id must equal the newest ticket's id, which proves the list is sorted
        // newest first.
        assertEquals(newest, chat.getStringExtra("id"));
        assertEquals("Open", chat.getStringExtra("statusChat"));
    }

    @Test
    public void raisingSendsSubjectDescriptionAndFileThenClearsTheForm() throws Exception {
        // the list stores the tickets' tags, then opens the form
        GrievanceCreateActivity_ activity = raise();

        // Position 1 of the subject spinner; the subject text is only filled in after the looper
        // runs the selection callback.
        activity.subjectSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IT support", activity.subjectEt.getText().toString());
        activity.noteEt.setText("The VPN drops every few minutes.");
        // Granting image access first means picking from the gallery raises no permission request
        // the test would have to answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.imageLayout.performClick();
        tapSheetItem(1);
        PickedFiles.answer(activity, "vpn-error.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        activity.documentLayout.performClick();
        PickedFiles.answer(activity, "vpn-log.pdf", new byte[]{'%', 'P', 'D', 'F', '-', '1'});
        // A document over the module's limit is refused.
        activity.documentMaxSize = 1;
        activity.documentLayout.performClick();
        PickedFiles.answer(activity, "vpn-dump.pdf", new byte[2 * 1024 * 1024]);
        assertEquals(2, activity.attachments.size());
        activity.audioLayout.performClick();
        PickedFiles.answer(activity, "vpn-voice-note.mp3", new byte[]{'I', 'D', '3', 4, 0, 0, 1});
        // The voice note makes three attachments, one of each kind the server is checked for
        // below.
        assertEquals(3, activity.attachments.size());

        activity.submitBtn.performClick();
        // The upload runs off the main thread, so the test polls until the form has emptied its
        // attachment list.
        waitFor(() -> activity.attachments.isEmpty());
        assertEquals("", activity.noteEt.getText().toString());
        // The stand-in now holds a new ticket for Asha, with the description and the three files.
        String list = new String(new URL("https://portal.example/api/broadcast/posts/12/101").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(list, list.contains("\"TagName\":\"IT support\""));
        // The newest ticket is taken to be the one with the largest BroadcastID in the list's data
        // array.
        int newest = 0;
        for (JsonElement t : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("data")) {
            newest = Math.max(newest, t.getAsJsonObject().get("BroadcastID").getAsInt());
        }
        String chats = new String(new URL("https://app.example/api/grievance/chats/" + newest).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Each attached file becomes one chat entry, so the image, PDF and audio types must all
        // appear in the new ticket's chats.
        assertTrue(chats, chats.contains("\"TypeName\":\"image\"") && chats.contains("\"TypeName\":\"pdf\"") && chats.contains("\"TypeName\":\"audio\""));
    }

    @Test
    public void aSixthAttachmentIsRefused() throws Exception {
        GrievanceCreateActivity_ activity = raise();
        // Five files are attached through addCapture, which fills the form to its limit without
        // going through the pickers.
        for (int i = 0; i < 5; i++) {
            File f = new File(activity.getFilesDir(), "note" + i + ".pdf");
            Files.write(f.toPath(), new byte[]{'%', 'P', 'D', 'F'});
            activity.addCapture(f.getAbsolutePath());
        }
        // At the limit, neither tap opens the options sheet, so optionsDialog stays null and the
        // count stays at five.
        activity.imageLayout.performClick();
        activity.videoLayout.performClick();
        assertNull(activity.optionsDialog);
        assertEquals(5, activity.attachments.size());
    }

    @Test
    public void videoCaptureOpensTheVideoCameraOnceTheCameraIsGranted() throws Exception {
        GrievanceCreateActivity_ activity = raise();
        activity.videoLayout.performClick();
        // Sheet item 0 asks for the camera permission instead of starting the camera right away.
        tapSheetItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric never answers permission requests, so the result is delivered by hand; new
        // int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every permission
        // reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPhotoTakenWhileTheFormIsRecreatedIsStillAttached() throws Exception {
        GrievancesActivity tickets = tickets();
        tickets.findViewById(com.kotak.bemore.R.id.fab_grievance).performClick();
        ActivityController<GrievanceCreateActivity_> controller = Robolectric.buildActivity(GrievanceCreateActivity_.class, shadowOf(tickets).getNextStartedActivity()).setup();
        // launchCamera sets imagePath, the file the capture is to be written to.
        controller.get().launchCamera();
        String path = controller.get().imagePath;
        // The old instance is destroyed and a new one built; the test then writes the photo and
        // sends the result to the new instance, so the assertion passes only if the new instance
        // still knows the path.
        controller.recreate();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        controller.get().onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(1, controller.get().attachments.size());
    }

    @Test
    public void chatSendsATextAndShowsTheAdminsReplyLive() throws Exception {
        // Ticket 9001 must be one of the rows the list shows, or chat() does not return.
        ActivityController<GrievanceChatActivity> controller = chat("9001");
        GrievanceChatActivity activity = controller.get();
        // The chat is loaded, then its socket is connected; it joins the ticket's room once its "newChat" reaches
        // the stand-in (a reply stored before then isn't pushed). Two waits, so that a timeout names which part failed.
        waitFor(() -> activity.chatAdapter != null && activity.chatAdapter.getItemCount() >= 2);
        waitFor(() -> activity.socket.connected());
        // A baseline is taken because earlier tests may have added chats to this ticket, so the
        // waits compare against it rather than fixed counts.
        int before = rows(GrievanceChatContract.CONTENT_URI, "grievance_id=?", "9001");

        activity.messageEditText.setText("Any update on this?");
        assertTrue(activity.sendButton.isEnabled());
        activity.sendButton.performClick();
        // Sending is done once the new chat is stored, isSending is back to false and the message
        // box is empty.
        waitFor(() -> rows(GrievanceChatContract.CONTENT_URI, "grievance_id=?", "9001") == before + 1
                && !activity.isSending && activity.messageEditText.getText().length() == 0);

        // The other side answers through the stand-in; the socket tells the open chat to reload.
        CelebrationsTest.http("POST", "https://app.example/api/grievance/admin/reply", "{\"GrievanceID\":\"9001\",\"Message\":\"The slip is in the portal now.\"}");
        // Both checks are needed: the row proves the reply was stored, and the adapter count
        // proves the open screen reloaded it.
        waitFor(() -> rows(GrievanceChatContract.CONTENT_URI, "grievance_id=?", "9001") == before + 2
                && activity.chatAdapter.getItemCount() == before + 2);
        // Ends the chat's lifecycle so its activity does not keep running into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void chatAttachSheetSendsAPickedDocument() throws Exception {
        ActivityController<GrievanceChatActivity> controller = chat("9001");
        GrievanceChatActivity activity = controller.get();
        waitFor(() -> activity.chatAdapter != null && activity.chatAdapter.getItemCount() >= 2);
        waitFor(() -> activity.socket.connected());
        int before = rows(GrievanceChatContract.CONTENT_URI, "grievance_id=?", "9001");

        activity.attachButton.performClick();
        // Item 6 of the chat's attach sheet opens the document picker, which the next line answers
        // with a PDF.
        tapSheetItem(6);
        PickedFiles.answer(activity, "salary-slip.pdf", new byte[]{'%', 'P', 'D', 'F', '-', '1'});
        // The upload is stored as a chat and the list shows it.
        waitFor(() -> rows(GrievanceChatContract.CONTENT_URI, "grievance_id=?", "9001") == before + 1
                && activity.chatAdapter.getItemCount() == before + 1);
        // Ends the chat's lifecycle, as in the text-sending test.
        controller.pause().stop().destroy();
    }
}
