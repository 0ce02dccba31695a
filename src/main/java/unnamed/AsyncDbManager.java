/*
 * Runs content-provider writes and broadcast reads as tasks on one background thread and reports
 * each result to a CompletionListener through a handler on the main looper. Every write-named
 * method forwards to insertOrUpdate, whose task calls upsert, and getBroadcasts forwards to
 * fetchBroadcasts. Because a single executor serves every task, writes and reads run one at a time
 * in the order they were submitted.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.application.beans.CompletionListener;
import com.application.beans.Universal;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Database work off the main thread. Writes update the rows that match the key columns the values
 * carry (_moduleid, _broadcastid, _fileid) and insert a row when none matches; reads turn
 * BroadcastContract rows into Universals. Listeners are told on the main thread. The callers'
 * progress flag and message pair is accepted and not shown (they pass false).
 */
public class AsyncDbManager {

    public static final String TAG = AsyncDbManager.class.getSimpleName();
    /**
     * Response code handed to the listener after a read; write callbacks pass 0 in that position.
     */
    public static final int FROM_DATABASE = 3000;
    /**
     * The order here fixes the order of the WHERE clauses and of their arguments in upsert.
     */
    private static final String[] KEYS = {"_moduleid", "_broadcastid", "_fileid"};
    private static final AsyncDbManager INSTANCE = new AsyncDbManager();

    /**
     * One thread keeps the tasks in submission order, so a read queued after a write sees that
     * write.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AsyncDbManager getInstance() {
        return INSTANCE;
    }

    /** The write itself, on the calling thread; returns the rows written. */
    public final int upsert(ContentResolver resolver, Uri uri, ContentValues values) {
        // Only keys present in the values join the selection, e.g. _moduleid=7 and _fileid=3 give
        // "_moduleid=? AND _fileid=?" with arguments ["7", "3"].
        StringBuilder selection = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (String key : KEYS) {
            if (values.containsKey(key)) {
                selection.append(selection.length() > 0 ? " AND " : "").append(key).append("=?");
                args.add(values.getAsString(key));
            }
        }
        // With no key column present nothing is updated, so rows stays 0 and the insert branch
        // below decides.
        int rows = selection.length() == 0 ? 0
                : resolver.update(uri, values, selection.toString(), args.toArray(new String[0]));
        // True when _moduleid is the only key given; such a write may update many rows of a module
        // but never creates one.
        boolean moduleWide = args.size() == 1 && values.containsKey("_moduleid");
        // E.g. values carrying only _moduleid=7 with no stored row return 0 and insert nothing,
        // while _moduleid=7 with _broadcastid=12 and no row inserts and returns 1.
        if (rows == 0 && !moduleWide) {
            resolver.insert(uri, values);
            // The insert is counted as one row without looking at the Uri it returns.
            rows = 1;
        }
        return rows;
    }

    public final void insertOrUpdate(Context context, final ContentResolver resolver, final Uri uri, final ContentValues values,
                                     boolean showProgress, String message, final CompletionListener listener) {
        executor.execute(() -> {
            int rows = 0;
            try {
                rows = upsert(resolver, uri, values);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // Copied into a final local so the posted lambda can capture it.
            final int written = rows;
            if (listener != null) {
                // Writes report an empty list, response 0, the row count and a false refresh flag.
                mainHandler.post(() -> listener.onCompleteAction(new ArrayList<>(), 0, written, false));
            }
        });
    }

    /**
     * This and each following single-line write method up to write forward their arguments
     * unchanged to insertOrUpdate.
     */
    public final void update(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void updateAsync(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void updateValues(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void updateWithCallback(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void insert(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void insertAsync(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void save(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void saveRecord(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void saveValues(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    public final void write(Context c, ContentResolver r, Uri u, ContentValues v, boolean p, String m, CompletionListener l) { insertOrUpdate(c, r, u, v, p, m, l); }

    /**
     * Reads a module's stored posts (one post when broadcastId is given; else within the group and
     * tags given, older than unixTimestamp when given), newest and highest priority first, 50 at a
     * time, and hands them to the listener with response FROM_DATABASE. A group's feed (the group
     * id as moduleId, as its tag list sends it) holds its member modules' posts.
     */
    public final void fetchBroadcasts(final Context context, boolean isArchived, final String moduleId, final String broadcastId,
                                      final String groupId, final String[] tagIds, String unused, final String unixTimestamp,
                                      final boolean isRefresh, String message, final CompletionListener listener) {
        executor.execute(() -> {
            ArrayList<Universal> universals = new ArrayList<>();
            // A group feed selects on _groupid instead of _moduleid, using the module id value,
            // which equals the group id here.
            boolean groupFeed = !TextUtils.isEmpty(groupId) && groupId.equals(moduleId);
            StringBuilder selection = new StringBuilder(groupFeed ? "_groupid=?" : "_moduleid=?");
            ArrayList<String> args = new ArrayList<>();
            args.add(moduleId);
            if (!TextUtils.isEmpty(broadcastId)) {
                selection.append(" AND _broadcastid=?");
                args.add(broadcastId);
            }
            // Group narrowing applies only to a module feed listing many posts and is skipped for
            // the group id "0".
            if (!groupFeed && TextUtils.isEmpty(broadcastId) && !TextUtils.isEmpty(groupId) && !groupId.equals("0")) {
                selection.append(" AND _groupid=?");
                args.add(groupId);
            }
            StringBuilder tags = new StringBuilder();
            for (String tag : tagIds) {
                // Empty tags are skipped, and every tag is ignored when a single post is
                // requested.
                if (!TextUtils.isEmpty(tag) && TextUtils.isEmpty(broadcastId)) {
                    tags.append(tags.length() > 0 ? "," : "").append('?');
                    args.add(tag);
                }
            }
            if (tags.length() > 0) {
                selection.append(" AND _tagid IN (").append(tags).append(')');
            }
            // Paging: passing the oldest timestamp of the previous page returns the next, older
            // page of up to 50 posts.
            if (!TextUtils.isEmpty(unixTimestamp) && TextUtils.isEmpty(broadcastId)) {
                selection.append(" AND _unixtimestamp<?");
                args.add(unixTimestamp);
            }
            try (Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, selection.toString(),
                    args.toArray(new String[0]), "_priority DESC, _unixtimestamp DESC LIMIT 50")) {
                // A null cursor leaves the result as an empty list.
                if (cursor != null) {
                    universals = Universal.retrieveFromDatabase(cursor);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            final ArrayList<Universal> result = universals;
            // The listener is called on the main thread even after a failed query, then with an
            // empty list.
            mainHandler.post(() -> listener.onCompleteAction(result, FROM_DATABASE, 0, isRefresh));
        });
    }

    /**
     * Forwards every argument unchanged to fetchBroadcasts.
     */
    public final void getBroadcasts(Context c, boolean a, String mo, String b, String g, String[] t, String u, String ts, boolean r, String m, CompletionListener l) { fetchBroadcasts(c, a, mo, b, g, t, u, ts, r, m, l); }
}
