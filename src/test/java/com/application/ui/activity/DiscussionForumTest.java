// The forum jobs through the real screens against the backend stand-in: the topic list opening a
// topic; a topic with its replies (reply with a photo picked through the attach sheet, like, delete
// one's own, counts back to the caller) and opened from a notification; choosing topic tags; asking
// a question (with the saved tags preselected, a photo through the attach sheet, and the code's
// messages for no tag or no text).
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.DiscussionForumItem;
import com.application.beans.MobcastComment;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscussionForumTest {

    /**
     * Runs before every test: the server is started only when it is not already up, so each test,
     * and other test classes in the same run, can call this without a second start.
     */
    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        // User "101" is the id that the helpers put into their URLs and bodies (topic/101/,
        // modules/101, EmployeeID 101), so what the app sends and what the tests read back concern
        // the same user.
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
    }

    /** The topic as the stand-in gives it to Asha now. */
    private static DiscussionForumItem topic(String id) {
        // Each call fetches the topic fresh from the server over HTTP, not through any screen, so
        // a call polled inside waitFor sees the server's latest likes, replies and read flag.
        DiscussionForumItem item = new DiscussionForumItem();
        // Only the first element of the reply's "data" array is fed to dataSetter; a missing or
        // empty array throws here and fails the test.
        item.dataSetter(JsonParser.parseString(CelebrationsTest.http("GET", "https://forum.example/api/discussion-forum/topic/101/" + id, null))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject());
        return item;
    }

    /**
     * An activity's RecyclerView built off-screen has no size and binds no holders; measuring it
     * exactly at 1080 by 6000 pixels makes it bind every row that fits in that height.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // Laying out again on each call also binds rows added since the previous layout, such as a
        // reply just sent.
        rv.layout(0, 0, 1080, 6000);
        // A position beyond the laid-out height has no holder, so this throws a
        // NullPointerException rather than returning a view.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File picture(Activity activity, String name) throws Exception {
        // Written into the activity's own files directory, replacing any file of the same name
        // from an earlier run.
        File f = new File(activity.getFilesDir(), name);
        // The bytes are never read back by the test; the file only has to exist so that
        // Uri.fromFile points at something the screen can take.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f;
    }

    /** Through the attach sheet's gallery item, the system picker answers with the picture. */
    private static void attachFromGallery(Activity activity, View attachButton, File picture) {
        // Granted on the application shadow before the click, so any read-images check made by the
        // sheet or the picker path finds it already granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        attachButton.performClick();
        // Idling the main looper lets the sheet's dialog show before getLatestDialog looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.viewsShareItems);
        // Position 1 of the sheet's item list is the gallery item; the ACTION_GET_CONTENT check
        // that follows confirms it.
        row(items, 1).performClick();
        // The shadow recorded the picker as started for a result; only its intent is needed, so
        // that the answer is matched to that request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult delivers RESULT_OK and the file's URI to the activity as if the system
        // picker had returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The Forum tile (in the Engage group) opens the topic list. */
    private static DiscussionForumActivity forum() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // first load has begun.
        return Robolectric.buildActivity(DiscussionForumActivity.class, GroupTile.tap("2", "16")).setup().get();
    }

    /** What the forum's view starts when tapped. */
    private static Intent tap(DiscussionForumActivity forum, View view) {
        view.performClick();
        // The intent the click started, as recorded by the shadow, or null if the click started
        // nothing.
        return shadowOf(forum).getNextStartedActivity();
    }

    @Test
    public void forumListsTopicsAndOpensOne() throws Exception {
        DiscussionForumActivity activity = forum();
        RecyclerView rv = activity.findViewById(R.id.forum_rv);
        // Topics load asynchronously, so the test polls until at least two rows are in the
        // adapter.
        waitFor(() -> rv.getAdapter().getItemCount() >= 2);

        row(rv, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussionForumDetailsActivity.class.getName(), next.getComponent().getClassName());
        DiscussionForumItem item = next.getParcelableExtra("object");
        // The details screen receives both the parcelled topic under "object" and its id under
        // "id", and the two must name the same topic.
        assertEquals(next.getStringExtra("id"), item.getBroadcastID());
    }

    @Test
    public void topicTakesAReplyWithAPhotoALikeAndADeleteAndGivesBackItsCounts() throws Exception {
        DiscussionForumActivity forum = forum();
        RecyclerView topics = forum.findViewById(R.id.forum_rv);
        waitFor(() -> topics.getAdapter().getItemCount() >= 2);
        int at = 0;
        while (!topic("16001").getTitle().equals(((TextView) row(topics, at).findViewById(R.id.forum_tv_title)).getText().toString())) at++;
        Intent intent = tap(forum, row(topics, at));
        DiscussionForumDetailsActivity activity = Robolectric.buildActivity(DiscussionForumDetailsActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.dfd_rv);
        // The count is the topic row plus its replies: at the end the reply count reported back is
        // before - 1, so "before >= 3" means at least two replies.
        int before = rv.getAdapter().getItemCount();
        assertTrue(before >= 3);
        // Opening it sent the Read action.
        waitFor(() -> topic("16001").getIsRead());

        attachFromGallery(activity, activity.findViewById(R.id.dfd_reply_iv_attach), picture(activity, "visit-form.png"));
        // The thumbnail becoming visible shows that the picked file reached the reply box before
        // sending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dfd_reply_iv_imgThumb).getVisibility());
        ((EditText) activity.findViewById(R.id.dfd_reply_et_comment)).setText("Here is the visit form.");
        activity.findViewById(R.id.dfd_reply_iv_send).performClick();
        // Sending is asynchronous, so the test polls until exactly one row has been added.
        waitFor(() -> rv.getAdapter().getItemCount() == before + 1);
        // The server lists replies newest first, so element 0 is the reply just sent.
        MobcastComment mine = topic("16001").getReplies().get(0);
        assertEquals("Here is the visit form.", mine.getComment());
        assertEquals("image", mine.getFileType());
        // The input is cleared once the reply is posted.
        assertEquals("", ((EditText) activity.findViewById(R.id.dfd_reply_et_comment)).getText().toString());

        // Like the new reply (the top one), then delete it: it is Asha's own.
        row(rv, 1).findViewById(R.id.reply_tv_like).performClick();
        // The like goes to the server; polling topic() waits until the server records it on the
        // newest reply.
        waitFor(() -> topic("16001").getReplies().get(0).getIsLiked());
        TextView action = row(rv, 1).findViewById(R.id.reply_tv_action);
        // Rows at position 1 and below hold replies; on the user's own reply the action reads as
        // delete.
        assertEquals(activity.getString(R.string.forum_delete), action.getText().toString());
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation dialog's positive button, the list drops back to its starting
        // size.
        waitFor(() -> rv.getAdapter().getItemCount() == before);
        // Compared by entry id, because the reply now at the top is an older one.
        assertFalse(mine.getEntryID().equals(topic("16001").getReplies().get(0).getEntryID()));

        activity.onBackPressed();
        // Back returns RESULT_OK with the updated topic, so the caller can refresh its counts.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DiscussionForumItem back = shadowOf(activity).getResultIntent().getParcelableExtra("object");
        // The topic row is excluded, so the reply count is the row count minus one (for example 4
        // rows give "3").
        assertEquals(String.valueOf(before - 1), back.getReplyCount());
        // "objectlink" carries the reply list itself, one entry per remaining reply.
        assertEquals(before - 1, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("objectlink").size());
    }

    @Test
    public void topicOpenedFromANotificationIsFetchedAndBackOpensTheForum() throws Exception {
        // Only ids and the flag are passed, with no parcelled topic, so the screen has to fetch
        // topic 16002 itself.
        Intent intent = new Intent().putExtra("moduleId", "16").putExtra("id", "16002").putExtra("isFromNotification", true);
        DiscussionForumDetailsActivity activity = Robolectric.buildActivity(DiscussionForumDetailsActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.dfd_rv);
        // The adapter is set only once that fetch has come back.
        waitFor(() -> rv.getAdapter() != null);
        // Row 0 is the topic itself, showing its title.
        assertEquals("Which plan suits a family of four?", ((TextView) row(rv, 0).findViewById(R.id.forum_tv_title)).getText().toString());

        activity.onBackPressed();
        // With isFromNotification set, back starts the forum list rather than only finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussionForumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16002", next.getStringExtra("id"));

        // Back before a topic arrives (here one the server does not have) still opens the forum.
        activity = Robolectric.buildActivity(DiscussionForumDetailsActivity.class, intent.putExtra("id", "16999")).setup().get();
        // Back is pressed at once on an id the server lacks; the intent is reused with only "id"
        // replaced.
        activity.onBackPressed();
        assertEquals("16999", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void tagsStartFromTheSavedOnesAndSaveTheChoice() throws Exception {
        DiscussionForumActivity forum = forum();
        // Tag "21" is saved for module "16" before the tags screen opens, so that screen has to
        // start from it.
        ApplicationLoader.getInstance().getPreferences().setDiscussionForumTagIds("16", "21");
        Intent intent = tap(forum, forum.findViewById(R.id.forum_tv_tags));
        DiscussionForumTagActivity activity = Robolectric.buildActivity(DiscussionForumTagActivity.class, intent).setup().get();
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(2, chips.getChildCount());
        // The tag stored under key R.string.close is "1" for a selected chip and "0" for an
        // unselected one; the saved "21" is chip 0.
        assertEquals("1", chips.getChildAt(0).getTag(R.string.close).toString());
        assertEquals("0", chips.getChildAt(1).getTag(R.string.close).toString());

        // Clicking chip 1 selects it, giving two selected tags.
        chips.getChildAt(1).performClick();
        activity.findViewById(R.id.disfortag_tv_save).performClick();
        // Saving posts asynchronously and then finishes, so the test waits for isFinishing before
        // reading the result.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Asserted exactly as the screen stores the pair for module "16".
        assertEquals("21,,22", ApplicationLoader.getInstance().getPreferences().getDiscussionForumTagIds("16"));
        // The server's own record of the choice is read back: meta.SelectedTags keyed by module
        // id, as a JSON array of the two ids.
        String modules = CelebrationsTest.http("GET", "https://portal.example/api/modules/101", null);
        assertEquals("[\"21\",\"22\"]", JsonParser.parseString(modules).getAsJsonObject().getAsJsonObject("meta")
                .getAsJsonObject("SelectedTags").get("16").toString());
    }

    @Test
    public void resetThenSaveWithNoTagOnlyWarns() throws Exception {
        DiscussionForumActivity forum = forum();
        Intent intent = tap(forum, forum.findViewById(R.id.forum_tv_tags));
        DiscussionForumTagActivity activity = Robolectric.buildActivity(DiscussionForumTagActivity.class, intent).setup().get();
        activity.findViewById(R.id.disfortag_tv_reset).performClick();
        activity.findViewById(R.id.disfortag_tv_save).performClick();
        // With no chip selected, saving only shows this toast.
        assertEquals("Select at least one tag", ShadowToast.getTextOfLatestToast());
        // The screen stays open so a tag can still be picked.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void askingPostsTheQuestionWithTheSavedTagAndAPhoto() throws Exception {
        DiscussionForumActivity forum = forum();
        // Tag "22" is saved so the ask screen has to preselect it.
        ApplicationLoader.getInstance().getPreferences().setDiscussionForumTagIds("16", "22");
        Intent intent = tap(forum, forum.findViewById(R.id.forum_tv_ask));
        AskInForumActivity activity = Robolectric.buildActivity(AskInForumActivity.class, intent).setup().get();
        // The saved tag starts selected.
        Chip process = (Chip) ((ChipGroup) activity.findViewById(R.id.chip_group)).getChildAt(1);
        // Chip 1 is tag 22; the list read at the end shows its name, "Process".
        assertEquals("1", process.getTag(R.string.close).toString());
        // selectedTags holds only the one preselected tag.
        assertEquals(1, activity.selectedTags.size());

        activity.questionEditText.setText("Can a visit be logged without signal?");
        // The counter shows the text length out of 300; "Can a visit be logged without signal?" is
        // 37 characters.
        assertEquals("37/300", activity.counterTextView.getText().toString());
        // On this screen the first thumbnail view is the button that opens the attach sheet.
        attachFromGallery(activity, activity.findViewById(R.id.askIn_view_thumb1), picture(activity, "no-signal.png"));
        assertEquals(1, activity.attachments.size());
        activity.saveButton.performClick();
        // Posting is asynchronous; the MaterialDialog appears only when it is done.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.viewsDialogPositive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming the dialog finishes with RESULT_OK and an appPullData extra of 1 for the
        // forum list.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("appPullData", 0));

        // The Latest list for module 16, read straight from the server as employee 101, must now
        // hold the question and its tag's name.
        String list = CelebrationsTest.http("POST", "https://portal.example/api/discussion-forum/list", "{\"ListType\":\"Latest\",\"ModuleID\":\"16\",\"EmployeeID\":\"101\"}");
        assertTrue(list.contains("Can a visit be logged without signal?"));
        assertTrue(list.contains("Process"));
    }

    @Test
    public void askingWithoutATagOrTextShowsTheCodesMessages() throws Exception {
        DiscussionForumActivity forum = forum();
        // An empty saved tag string leaves every chip unselected on the ask screen.
        ApplicationLoader.getInstance().getPreferences().setDiscussionForumTagIds("16", "");
        Intent intent = tap(forum, forum.findViewById(R.id.forum_tv_ask));
        AskInForumActivity activity = Robolectric.buildActivity(AskInForumActivity.class, intent).setup().get();
        activity.questionEditText.setText("A question");
        activity.saveButton.performClick();
        // The tag check runs first: text is present, yet the tag toast shows.
        assertEquals("Select at least one tag", ShadowToast.getTextOfLatestToast());

        ((ChipGroup) activity.findViewById(R.id.chip_group)).getChildAt(0).performClick();
        activity.questionEditText.setText("   ");
        // Whitespace-only text counts as empty once a tag is chosen, so the text message shows
        // instead.
        activity.saveButton.performClick();
        assertEquals("Please write something!", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt closes the screen.
        assertFalse(activity.isFinishing());
    }
}
