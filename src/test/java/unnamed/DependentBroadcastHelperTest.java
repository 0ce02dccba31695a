// The posts that sync, push and the feeds store through DependentBroadcastHelper: an event page from
// the stand-in lands in BroadcastContract with its RSVP state and follows it; the dependency lock;
// the reply meta; the to-do statuses.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.application.beans.Event;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DependentBroadcastHelperTest {

    /**
     * The application's resolver is used for all reads and writes, so saved posts go through the
     * content provider.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Asks for the posts page through HttpClient2 and passes each item of the reply's data array
     * to saveEvent. The callback fills the returned list, so the test relies on it running before
     * saveEvent returns.
     */
    private ArrayList<Event> fetchAndSaveEvents() {
        String reply = HttpClient2.request(0, "https://app.example/api/broadcast/posts/5/101", null, "test", null, null);
        ArrayList<Event> saved = new ArrayList<>();
        for (JsonElement post : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data")) {
            // The callback's response is cast to Event, so saveEvent is expected to hand back an
            // Event.
            DependentBroadcastHelper.saveEvent(post.getAsJsonObject(), resolver, response -> saved.add((Event) response));
        }
        return saved;
    }

    /**
     * Reads the stored row for a module and broadcast id. Asserting exactly one row makes a
     * repeated save that adds a duplicate fail the test.
     */
    private Universal stored(String moduleId, String broadcastId) {
        try (Cursor cursor = resolver.query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?",
                new String[]{moduleId, broadcastId}, null)) {
            // retrieveFromDatabase turns the cursor into beans, and try-with-resources closes the
            // cursor afterwards.
            ArrayList<Universal> rows = Universal.retrieveFromDatabase(cursor);
            assertEquals(1, rows.size());
            return rows.get(0);
        }
    }

    @Test
    public void eventPageFromServerKeepsRsvpState() throws Exception {
        // The server has to be running before the first HttpClient2 request.
        StubServer.startIfNotRunning();
        ArrayList<Event> events = fetchAndSaveEvents();
        Event meet = null;
        for (Event event : events) {
            // Broadcast 1501 is the event whose RSVP is followed through the test. Broadcast 1502
            // is expected to arrive already cancelled.
            if (event.getBroadcastID().equals("1501")) meet = event;
            if (event.getBroadcastID().equals("1502")) assertTrue(event.getIsCancelled());
        }
        // If 1501 is missing, meet stays null and this line fails the test.
        assertEquals("Hotel Grand, Pune", meet.getVenue());
        assertEquals("40", meet.getTotalInvited());
        // The row in BroadcastContract carries the same venue as the Event the callback returned.
        assertEquals("Hotel Grand, Pune", stored("5", "1501").getVenue());

        // Both RSVP requests below send this same body; only the first argument to
        // HttpClient2.request differs.
        String accept = "{\"ModuleID\":\"5\",\"BroadcastID\":\"1501\",\"ActionID\":\"1006\",\"ActionValue\":\"1\",\"EmployeeID\":\"101\"}";
        // The RSVP sent with first argument 1 must get a successful reply before the page is
        // fetched again.
        assertTrue(AppUtils.isSuccessResponse(HttpClient2.request(1, "https://portal.example/api/statistics", accept, "test", null, null)));
        // Saving the page again has to update the existing 1501 row, because stored() requires a
        // single row.
        fetchAndSaveEvents();
        Universal going = stored("5", "1501");
        assertEquals("1", going.getIsGoing());

        // The same body sent with first argument 3. Its reply is not checked; only the state the
        // next fetch stores is.
        HttpClient2.request(3, "https://portal.example/api/statistics", accept, "test", null, null);
        fetchAndSaveEvents();
        Universal declined = stored("5", "1501");
        assertEquals("2", declined.getIsGoing());
        // Declining is expected to lower TotalGoing by exactly one from its value after the
        // accept.
        assertEquals(Integer.parseInt(going.getTotalGoing()) - 1, Integer.parseInt(declined.getTotalGoing()));
        // The cancelled flag of 1502 survives the repeated fetch-and-save.
        assertTrue(stored("5", "1502").getIsCancelled());
    }

    @Test
    public void dependencyLocksUntilRead() {
        // An empty dependency id reports read, so a post with no dependency is never locked.
        assertTrue(DependentBroadcastHelper.getDependentBroadcast(RuntimeEnvironment.getApplication(), "").getRead());
        // An id that is not stored yet reports unread, so posts depending on it stay locked.
        assertFalse(DependentBroadcastHelper.getDependentBroadcast(RuntimeEnvironment.getApplication(), "77").getRead());

        JsonObject course = JsonParser.parseString("{\"BroadcastID\":\"77\",\"ModuleID\":\"2\",\"Type\":\"course\","
                + "\"Title\":\"Basics\",\"IsRead\":\"false\"}").getAsJsonObject();
        // A null callback is passed, and the save is still expected to store the row.
        DependentBroadcastHelper.saveTraining(course, resolver, null);
        assertEquals("Basics", DependentBroadcastHelper.getDependentBroadcast(RuntimeEnvironment.getApplication(), "77").getTitle());
        // The course was saved with IsRead "false", so the dependency still locks.
        assertFalse(DependentBroadcastHelper.getDependentBroadcast(RuntimeEnvironment.getApplication(), "77").getRead());

        ContentValues read = new ContentValues();
        read.put("_isread", "true");
        // Marking the row read through the provider is all getDependentBroadcast needs to report
        // it read.
        resolver.update(BroadcastContract.CONTENT_URI, read, "_broadcastid=?", new String[]{"77"});
        assertTrue(DependentBroadcastHelper.getDependentBroadcast(RuntimeEnvironment.getApplication(), "77").getRead());
    }

    @Test
    public void metaAndTodoStatuses() {
        JsonObject meta = JsonParser.parseString("{\"Decline\":{\"Reasons\":[\"Travelling\",\"On leave\"]},"
                + "\"Congratulate\":{\"Templates\":[\"Well done\",\"Great job\"]}}").getAsJsonObject();
        DependentBroadcastHelper.saveMeta(meta, "5");
        // The reasons are stored in preferences joined by a comma with no space: "Travelling,On
        // leave".
        assertEquals("Travelling,On leave", ApplicationLoader.getInstance().getPreferences().getDeclineReasons());

        JsonObject todo = JsonParser.parseString("{\"BroadcastID\":\"90\",\"ModuleID\":\"12\",\"Type\":\"customtodo\","
                + "\"Title\":\"Upload report\",\"IsApproved\":\"0\",\"Deadline\":\"2024-01-10\"}").getAsJsonObject();
        // saveTodo returns the bean it saved, with the deadline kept exactly as the string given.
        assertEquals("2024-01-10", DependentBroadcastHelper.saveTodo(todo, resolver).getDeadline());
        // Writes approval "1" to the BroadcastContract row for module 12, broadcast 90.
        DependentBroadcastHelper.updateBroadcastStatus(RuntimeEnvironment.getApplication(), "12", "90", "1");
        assertEquals("1", stored("12", "90").getIsApproved());

        // A separate row in PostsContract for the same post, starting with approval "1".
        ContentValues post = new ContentValues();
        post.put("_moduleid", "12");
        post.put("_broadcastid", "90");
        post.put("_isapproved", "1");
        resolver.insert(PostsContract.CONTENT_URI, post);
        // Passing "false" is expected to leave "3" in _isapproved of the PostsContract row.
        DependentBroadcastHelper.updateTodoApproval(RuntimeEnvironment.getApplication(), "12", "90", "false");
        // This is the only PostsContract row the test writes, so the first row is the one just
        // updated.
        try (Cursor cursor = resolver.query(PostsContract.CONTENT_URI, new String[]{"_isapproved"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("3", cursor.getString(0));
        }
    }
}
