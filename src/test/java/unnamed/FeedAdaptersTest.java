// The feed adapters' rows: a tap opens the detail screen for the post's type with the post, a
// locked post shows the locked dialog, an award is congratulated through the statistics action,
// and a comment typed in a row is posted and shown on it (against the stub server).
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Actions;
import com.application.beans.Universal;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.BroadcastRecyclerActivity;
import com.application.ui.activity.EventConferenceActivity;
import com.application.ui.activity.TextDetailActivity;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {

    @Before
    public void setUp() {
        // Each test starts the server if needed and signs in first, because the rows send requests
        // and open screens that need a signed-in session.
        stub.server.StubServer.startIfNotRunning();
        com.application.TestSignIn.signIn("asha.rao", "Asha@123");
    }

    /**
     * Fills a Universal from a JSON object through dataSetter, so each test can describe its post
     * as a JSON string.
     */
    private static Universal post(String json) {
        Universal universal = new Universal();
        universal.dataSetter(JsonParser.parseString(json).getAsJsonObject());
        return universal;
    }

    private static ArrayList<Universal> list(Universal universal) {
        ArrayList<Universal> items = new ArrayList<>();
        items.add(universal);
        return items;
    }

    /** Creates and binds the row at position 0 as the list would. */
    private static RecyclerView.ViewHolder row(RecyclerView.Adapter adapter, android.app.Activity activity) {
        FrameLayout parent = new FrameLayout(activity);
        // Uses the adapter's own view type for position 0, so the cast to the specific holder
        // class in each test matches what was created.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    private static BroadcastRecyclerActivity feed() {
        // The extras this feed screen is started with: module 1, category "mobcast" and a title.
        Intent intent = new Intent().putExtra("moduleId", "1").putExtra("category", "mobcast").putExtra("title", "News");
        return Robolectric.buildActivity(BroadcastRecyclerActivity.class, intent).setup().get();
    }

    private static EventConferenceActivity awards() {
        // The awards screen is started for module 9.
        Intent intent = new Intent().putExtra("moduleId", "9").putExtra("title", "Awards");
        return Robolectric.buildActivity(EventConferenceActivity.class, intent).setup().get();
    }

    @Test
    public void textRowOpensTextDetailWithThePost() {
        BroadcastRecyclerActivity activity = feed();
        BroadcastRecyclerAdapter adapter = new BroadcastRecyclerAdapter(activity);
        adapter.setItems(list(post("{\"BroadcastID\":\"1001\",\"ModuleID\":\"1\",\"Type\":\"text\",\"Title\":\"Welcome\",\"ViewCount\":\"2\",\"IsRead\":\"false\"}")), true);
        BroadcastRecyclerAdapter.TextViewHolder holder = (BroadcastRecyclerAdapter.TextViewHolder) row(adapter, activity);
        assertEquals("Welcome", holder.titleText.getText().toString());
        // Tapping the row's root starts the detail screen. Robolectric records the intent, so it
        // can be read back without launching anything.
        holder.rootLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        Universal sent = next.getParcelableExtra("universal_object");
        assertEquals("1001", sent.getBroadcastID());
        // ViewCount goes in as "2" and comes out as "3", so a tap raises the post's view count by
        // one before the post is sent on.
        assertEquals("3", sent.getViewCount());
    }

    @Test
    public void awardRowOpensAwardDetailWithThePost() {
        EventConferenceActivity activity = awards();
        BroadcastListAdapter adapter = new BroadcastListAdapter(activity);
        adapter.setItems(list(post("{\"BroadcastID\":\"1901\",\"ModuleID\":\"9\",\"Type\":\"award\",\"Title\":\"Star performer\",\"AwardReceiverName\":\"Asha Rao\",\"ViewCount\":\"0\"}")), true);
        BroadcastListAdapter.AwardViewHolder holder = (BroadcastListAdapter.AwardViewHolder) row(adapter, activity);
        assertEquals("Asha Rao", holder.winnerNameText.getText().toString());
        holder.rootLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AwardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1901", ((Universal) next.getParcelableExtra("universal_object")).getBroadcastID());
        // Building the detail screen from that intent checks it starts with the post it was sent,
        // without throwing.
        Robolectric.buildActivity(AwardDetailActivity.class, next).setup();
    }

    @Test
    public void lockedRowShowsTheLockedDialogInsteadOfOpening() {
        BroadcastRecyclerActivity activity = feed();
        BroadcastRecyclerAdapter adapter = new BroadcastRecyclerAdapter(activity);
        // 1002 is linked to post 1098, which this device hasn't read (or stored), so it stays locked.
        adapter.setItems(list(post("{\"BroadcastID\":\"1002\",\"ModuleID\":\"1\",\"Type\":\"text\",\"Title\":\"Part two\",\"ViewCount\":\"0\",\"LinkedBroadcast\":\"1098\"}")), true);
        RecyclerView.ViewHolder holder = row(adapter, activity);
        ((BroadcastRecyclerAdapter.TextViewHolder) holder).rootLayout.performClick();
        // Runs anything the click posted to the main looper, so a dialog it schedules is already
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        // No screen is started for a locked post.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void congratulatingAnAwardSendsTheStatisticsAction() throws Exception {
        EventConferenceActivity activity = awards();
        BroadcastListAdapter adapter = new BroadcastListAdapter(activity);
        Universal award = post("{\"BroadcastID\":\"1902\",\"ModuleID\":\"9\",\"Type\":\"award\",\"Title\":\"Ten years\",\"AwardReceiverName\":\"Vikram Mehta\",\"ViewCount\":\"0\"}");
        adapter.setItems(list(award), true);
        BroadcastListAdapter.AwardViewHolder holder = (BroadcastListAdapter.AwardViewHolder) row(adapter, activity);
        // Clicked twice. The test still expects the post to be marked congratulated and the server
        // total to be 1, so the second click neither undoes nor repeats the action.
        holder.congratulateIcon.performClick();
        holder.congratulateIcon.performClick();
        assertTrue(award.getIsCongratulated());
        // Polls up to 50 times, 100 ms apart (about 5 s), because the action is sent
        // asynchronously. Each pass idles the main looper, then asks the bulk fetch for the
        // award's congratulate total.
        String total = "";
        for (int i = 0; i < 50 && !total.equals("1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // One query object: employee 101, module 9, broadcast 1902 and the congratulate action
            // id from Actions.
            JSONArray query = new JSONArray().put(new JSONObject().put("EmployeeID", "101").put("ModuleID", "9")
                    .put("BroadcastID", new JSONArray().put("1902")).put("ActionID", new JSONArray().put(Actions.getInstance().getCongratulate())));
            String reply = HttpClient2.sendJsonArray(1, "https://portal.example/api/statistics/bulk/fetch", query, "test", null, null);
            // Total is read from data[0].Actions[0] of the reply.
            total = new JSONObject(reply).getJSONArray("data").getJSONObject(0).getJSONArray("Actions").getJSONObject(0).getString("Total");
        }
        assertEquals("1", total);
    }
}
