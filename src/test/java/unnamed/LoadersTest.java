// The celebration and leaderboard loaders read the rows their screens select, in their order; the
// conference list's Event/TagModel matching across types.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.application.beans.Event;
import com.application.beans.TagModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * Inserts go through the Robolectric application's resolver, the same one the loaders query.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Pairs alternate column name and value and are stored as strings; an odd count throws at
     * pairs[i + 1].
     */
    private void row(android.net.Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        resolver.insert(uri, values);
    }

    /**
     * Reads one column from every row after the cursor's position, then closes the cursor, so each
     * cursor can be read only once.
     */
    private ArrayList<String> column(Cursor cursor, String name) {
        ArrayList<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return values;
    }

    @Test
    public void loadersSelectTheirRows() {
        row(DBConstants.AWARD_WISHES_CONTENT_URI, "award_id", "7", "action_id", "1012", "employee_name", "Asha");
        row(DBConstants.AWARD_WISHES_CONTENT_URI, "award_id", "7", "action_id", "1008", "employee_name", "Vikram");
        row(DBConstants.AWARD_WISHES_CONTENT_URI, "award_id", "8", "action_id", "1012", "employee_name", "Neha");
        // Only one of the three wishes matches both award 7 and action 1012.
        Cursor wishes = new CursorDataLoader(RuntimeEnvironment.getApplication(), DBConstants.AWARD_WISHES_CONTENT_URI, null,
                "award_id = ? AND action_id = ?", new String[]{"7", "1012"}, "_id ASC").loadInBackground();
        assertEquals(Arrays.asList("Asha"), column(wishes, "employee_name"));

        // Ranks are inserted as strings; the expected A then C puts rank 2 before 10, a numeric
        // order, whereas text order would put "10" first.
        row(LeaderBoardContract.CONTENT_URI, "rank", "10", "rank_type", "0", "name", "C");
        row(LeaderBoardContract.CONTENT_URI, "rank", "2", "rank_type", "0", "name", "A");
        // Rank type 1 is filtered out by the selection.
        row(LeaderBoardContract.CONTENT_URI, "rank", "1", "rank_type", "1", "name", "B");
        Cursor ranks = new RankCursorLoader(RuntimeEnvironment.getApplication(), LeaderBoardContract.CONTENT_URI, null,
                "rank_type=?", new String[]{"0"}, "rank").loadInBackground();
        assertEquals(Arrays.asList("A", "C"), column(ranks, "name"));
    }

    @Test
    public void eventsMatchTheirTagTabs() {
        TagModel tab = new TagModel(JsonParser.parseString("{\"TagID\":\"4\",\"TagName\":\"Sales\"}").getAsJsonObject());
        Event event = new Event();
        event.setBroadcastID("1501");
        event.setTagID("4");
        Event other = new Event();
        other.setBroadcastID("1502");
        other.setTagID("5");
        ArrayList<TagModel> tabs = new ArrayList<>(Arrays.asList(tab));
        ArrayList<Event> events = new ArrayList<>(Arrays.asList(event, other));
        // ArrayList.contains calls equals on the argument, so this checks Event against TagModel
        // and the next checks the reverse; both match on tag ID 4.
        assertTrue(tabs.contains(event));
        assertFalse(tabs.contains(other));
        assertTrue(events.contains(tab));
        // Tag ID 9 matches neither event.
        assertFalse(events.contains(new TagModel(JsonParser.parseString("{\"TagID\":\"9\"}").getAsJsonObject())));
    }
}
