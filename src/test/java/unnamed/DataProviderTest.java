/*
 * Drives the app's content provider only through the ContentResolver. Rows go in through
 * bulkInsert, insert and update, and are read back with selection arguments. The reads include a
 * sort order that carries a LIMIT, a selection string carrying its own parentheses around a GROUP
 * BY, and two contract URIs expected to reach the same rows. Each test seeds its own rows before
 * it checks counts, order and column values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider answers the selections, sort orders and writes the screens pass. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * The resolver of the Robolectric application, so every call goes through the registered
     * provider by URI.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Every column is written as a string, and each post starts unread ("false").
     */
    private ContentValues post(String moduleId, String broadcastId, String priority, String time) {
        ContentValues values = new ContentValues();
        values.put("_moduleid", moduleId);
        values.put("_broadcastid", broadcastId);
        values.put("_priority", priority);
        values.put("_unixtimestamp", time);
        values.put("_isread", "false");
        return values;
    }

    /**
     * Closes the cursor after counting, so assertions can count inline without leaking cursors.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void postsAreSelectedSortedUpdatedAndDeleted() {
        // Four posts: broadcasts 9, 10 and 11 in module 7, and broadcast 12 in module 8.
        resolver.bulkInsert(BroadcastContract.CONTENT_URI, new ContentValues[]{
                post("7", "9", "1", "100"), post("7", "10", "2", "50"), post("7", "11", "1", "300"), post("8", "12", "0", "1")});

        // The LIMIT rides at the end of the sort order, and the provider is expected to honour it.
        Cursor cursor = resolver.query(BroadcastContract.CONTENT_URI, null, "_moduleid=?", new String[]{"7"},
                "_priority DESC, _unixtimestamp DESC LIMIT 2");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // Priority descending puts broadcast 10 first, since its priority is 2. Broadcasts 9 and
        // 11 tie at priority 1, so timestamp 300 beats 100 and 11 comes second.
        assertEquals("10", cursor.getString(cursor.getColumnIndex("_broadcastid")));
        cursor.moveToNext();
        assertEquals("11", cursor.getString(cursor.getColumnIndex("_broadcastid")));
        cursor.close();
        // Exactly one module 7 row is expected to have _broadcastid below "10".
        assertEquals(1, count(resolver.query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid<?",
                new String[]{"7", "10"}, null)));

        ContentValues read = new ContentValues();
        read.put("_isread", "true");
        // update returns the number of rows changed: one, broadcast 9.
        assertEquals(1, resolver.update(BroadcastContract.CONTENT_URI, read, "_moduleid=? AND _broadcastid=?", new String[]{"7", "9"}));
        assertEquals(1, count(resolver.query(BroadcastContract.CONTENT_URI, null, "_isread=?", new String[]{"true"}, null)));

        // Deleting module 7 removes its three rows and leaves module 8's single row.
        assertEquals(3, resolver.delete(BroadcastContract.CONTENT_URI, "_moduleid=?", new String[]{"7"}));
        assertEquals(1, count(resolver.query(BroadcastContract.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void draftsGroupByCreatedAndAliasesShareRows() {
        // Two drafts in module 5 share the created value 1000 and differ only in field id.
        for (String field : new String[]{"1", "2"}) {
            ContentValues values = new ContentValues();
            values.put("_rcusave_module_id", "5");
            values.put("_rcusave_field_id", field);
            values.put("_rcusave_created", "1000");
            // The insert goes through contentUri and the query below through CONTENT_URI. Both are
            // expected to reach the same drafts.
            resolver.insert(RcuSaveContract.contentUri, values);
        }
        // The selection closes one parenthesis and opens another around a GROUP BY on
        // _rcusave_created. As a result, the two drafts created at 1000 come back as a single row.
        assertEquals(1, count(resolver.query(RcuSaveContract.CONTENT_URI, null,
                "_id IS NOT NULL  AND _rcusave_module_id=?) GROUP BY ( _rcusave_created", new String[]{"5"}, "_rcusave_created DESC")));

        ContentValues counts = new ContentValues();
        counts.put("_mobcast_id", "3");
        counts.put("_mobcast_type", "2");
        resolver.insert(MobcastContract.CONTENT_URI, counts);
        ContentValues views = new ContentValues();
        views.put("_mobcast_view_count", "4");
        // The update goes through MobcastCountContract, while the row was inserted through
        // MobcastContract. One changed row, and the read below seeing "4", show that both URIs
        // share the row.
        assertEquals(1, resolver.update(MobcastCountContract.CONTENT_URI, views, "_mobcast_id=?", new String[]{"3"}));
        Cursor cursor = resolver.query(MobcastContract.CONTENT_URI, new String[]{"_mobcast_id", "_mobcast_view_count"},
                "_mobcast_id=?", new String[]{"3"}, null);
        cursor.moveToFirst();
        assertEquals("4", cursor.getString(cursor.getColumnIndex("_mobcast_view_count")));
        cursor.close();
    }
}
