// The feed jobs through the real screens against the stand-in (issue 8b): a module's posts, the
// comment sheet, comment previews, EventConferenceActivity, the tag filter and the archive.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BroadcastContract;
import unnamed.MobcastTagContract;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void signIn() throws Exception {
        stub.server.StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
    }

    /** Idles the main looper until the condition holds (background requests post back to it). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent feed(String moduleId) {
        return new Intent(ApplicationLoader.getContext(), BroadcastRecyclerActivity.class)
                .putExtra("moduleId", moduleId).putExtra("isOnline", true);
    }

    @Test
    public void moduleFeedLoadsPagesAndOpensThePostsDetailScreen() throws Exception {
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, feed("1")).setup().get();
        await(() -> activity.broadcastAdapter.getItemCount() > 1);
        activity.broadcastRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        Universal post = next.getParcelableExtra("universal_object");
        assertEquals("1", post.getModuleID());
    }

    @Test
    public void commentSheetLoadsPagesPostsAtTheTopAndRefusesEmptyText() throws Exception {
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, feed("1")).setup().get();
        await(() -> activity.broadcastAdapter.getItemCount() > 1);
        Universal post = null;
        for (Universal u : activity.mBroadcasts) if ("1001".equals(u.getBroadcastID())) post = u;
        activity.openBroadcast(post);
        await(() -> activity.commentAdapter.getComments().size() >= 2);
        activity.sendCommentButton.performClick();
        assertEquals("Type something first.", ShadowToast.getTextOfLatestToast());
        int before = activity.commentCount;
        activity.commentEditText.setText("Well done");
        activity.sendCommentButton.performClick();
        await(() -> activity.commentCount == before + 1);
        assertEquals("Well done", activity.commentAdapter.getComments().get(0).getComment());
    }

    @Test
    public void afterAPageTheRowsGetTheirCommentPreviews() throws Exception {
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, feed("1")).setup().get();
        await(() -> {
            try (Cursor c = activity.getContentResolver().query(BroadcastContract.CONTENT_URI, new String[]{"_totalbroadcastcomments", "_recentcomment"},
                    "_moduleid=? AND _broadcastid=?", new String[]{"1", "1001"}, null)) {
                return c != null && c.moveToFirst() && c.getString(1) != null && c.getString(1).contains("Comment");
            }
        });
    }

    @Test
    public void eventConferenceListsItsModulesPosts() throws Exception {
        Intent intent = new Intent(ApplicationLoader.getContext(), EventConferenceActivity.class)
                .putExtra("moduleId", "7").putExtra("isOnline", true);
        EventConferenceActivity activity = Robolectric.buildActivity(EventConferenceActivity.class, intent).setup().get();
        await(() -> EventConferenceActivity.getBroadcastAdapter(activity).getItemCount() > 1);
    }

    @Test
    public void tagFilterAppliesTheChosenLeafTags() throws Exception {
        for (String[] tag : new String[][]{{"1", "0", "Company"}, {"2", "1", "Sales"}}) {
            ContentValues v = new ContentValues();
            v.put("_mobcast_tag_id", tag[0]);
            v.put("_mobcast_tag_parent_id", tag[1]);
            v.put("_mobcast_tag_name", tag[2]);
            v.put("_mobcast_tag_module_id", "1");
            v.put("_mobcast_tag_priority", "1");
            ApplicationLoader.getContext().getContentResolver().insert(MobcastTagContract.CONTENT_URI, v);
        }
        Intent intent = new Intent(ApplicationLoader.getContext(), TagFilterActivity.class).putExtra("moduleId", "1");
        TagFilterActivity activity = Robolectric.buildActivity(TagFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.parentRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.childRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.applyButton.performClick();
        assertEquals("2", shadowOf(activity).getResultIntent().getStringArrayListExtra("tagFilter").get(0));
    }

    @Test
    public void archiveOpensChildTagsAndRefusesALeafWithoutContent() throws Exception {
        String tags = "[{\"TagID\":\"5\",\"TagName\":\"2023\",\"Children\":[{\"TagID\":\"6\",\"TagName\":\"Q1\"}]},{\"TagID\":\"7\",\"TagName\":\"Empty\"}]";
        Intent intent = new Intent(ApplicationLoader.getContext(), ArchiveActivity.class).putExtra("moduleId", "1").putExtra("TagList", tags);
        ArchiveActivity activity = Robolectric.buildActivity(ArchiveActivity.class, intent).setup().get();
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 480, 800);
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next.getStringExtra("TagList"));
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Content not found.", ShadowToast.getTextOfLatestToast());
    }
}
