/*
 * tables lists every table with its columns. DbHelper creates each table from that list, typing
 * each column by typeOf, then creates the announcement view; on a version change it drops them all
 * and rebuilds, so stored rows are lost. Every operation maps the uri's first path segment to a
 * table through tableOf, which refuses unlisted names, and each write notifies that uri so cursors
 * on it re-query. An insert into the conference table becomes an update when a row with the same
 * _conference_id exists.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.application.ui.activity.CelebrationContract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's one SQLite database behind one ContentProvider: a table per contract, addressed as
 * content://AUTHORITY/table. Selections, arguments and sort orders are passed to SQLite as the
 * callers give them.
 */
public class DataProvider extends ContentProvider {

    public static final String TAG = DataProvider.class.getSimpleName();
    public static final String AUTHORITY = "com.application.provider";
    public static final String DATABASE_NAME = "app.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every listed table and the view, which
     * discards all stored data.
     */
    public static final int DATABASE_VERSION = 1;

    private DbHelper helper;

    /**
     * The table name becomes the uri's single path segment after the authority, which is the
     * segment tableOf reads back.
     */
    public static Uri uriFor(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /** Every table with its columns; each also has an _id key. */
    public static Map<String, String[]> tables() {
        // The map keeps insertion order, so tables are created and dropped in this order. A table
        // missing from this list gets no table in the database, and its uri is refused by tableOf.
        Map<String, String[]> tables = new LinkedHashMap<>();
        tables.put(BroadcastContract.TABLE, BroadcastContract.COLUMNS);
        tables.put(CelebrationContract.TABLE, CelebrationContract.COLUMNS);
        tables.put(MobcastContract.TABLE, MobcastContract.COLUMNS);
        tables.put(MobcastFileContract.TABLE, MobcastFileContract.COLUMNS);
        tables.put(MobcastTagContract.TABLE, MobcastTagContract.COLUMNS);
        tables.put(TrainingContract.TABLE, TrainingContract.COLUMNS);
        tables.put(TrainingFileContract.TABLE, TrainingFileContract.COLUMNS);
        tables.put(TargetContract.TABLE, TargetContract.COLUMNS);
        tables.put(TargetFileContract.TABLE, TargetFileContract.COLUMNS);
        tables.put(ModuleContract.TABLE, ModuleContract.COLUMNS);
        tables.put(GroupsContract.TABLE, GroupsContract.COLUMNS);
        tables.put(TagsContract.TABLE, TagsContract.COLUMNS);
        tables.put(BannerContract.TABLE, BannerContract.COLUMNS);
        tables.put(BannerCacheContract.TABLE, BannerCacheContract.COLUMNS);
        tables.put(ConferenceContract.TABLE, ConferenceContract.COLUMNS);
        tables.put(FileContract.TABLE, FileContract.COLUMNS);
        tables.put(QuizContract.TABLE, QuizContract.COLUMNS);
        tables.put(AttemptContract.TABLE, AttemptContract.COLUMNS);
        tables.put(FeedbackQuestionContract.TABLE, FeedbackQuestionContract.COLUMNS);
        tables.put(PointsContract.TABLE, PointsContract.COLUMNS);
        tables.put(LeaderBoardContract.TABLE, LeaderBoardContract.COLUMNS);
        tables.put(GrievanceContract.TABLE, GrievanceContract.COLUMNS);
        tables.put(GrievanceChatContract.TABLE, GrievanceChatContract.COLUMNS);
        tables.put(PostsContract.TABLE, PostsContract.COLUMNS);
        tables.put(CommentEntryContract.TABLE, CommentEntryContract.COLUMNS);
        tables.put(ActionsContract.TABLE, ActionsContract.COLUMNS);
        tables.put(DBConstants.AWARD_WISHES_TABLE, DBConstants.AWARD_WISHES_COLUMNS);
        tables.put(NotificationContract.TABLE, NotificationContract.COLUMNS);
        tables.put(OfflineSyncContract.TABLE, OfflineSyncContract.COLUMNS);
        tables.put(OfflineReportContract.TABLE, OfflineReportContract.COLUMNS);
        tables.put(RcuContract.TABLE, RcuContract.COLUMNS);
        tables.put(RcuSaveContract.TABLE, RcuSaveContract.COLUMNS);
        tables.put(KnowledgeBankContract.TABLE, KnowledgeBankContract.COLUMNS);
        tables.put(SalesAssistTable.TABLE, SalesAssistTable.COLUMNS);
        return tables;
    }

    /** Ids, priorities, times and counts are compared and sorted as numbers; the rest as text. */
    public static String typeOf(String column) {
        // Matching is done on the lowercased name. For example, _viewcount and _likecount end in
        // count, and _broadcastid and rank match exactly, so all four are INTEGER; _moduleid and
        // _title are TEXT.
        String name = column.toLowerCase();
        boolean numeric = name.endsWith("priority") || name.contains("timestamp") || name.endsWith("_created")
                || name.endsWith("count") || name.endsWith("_no") || name.equals("_broadcastid")
                || name.endsWith("_tag_id") || name.equals("rank") || name.equals("rank_type");
        return numeric ? "INTEGER" : "TEXT";
    }

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Map.Entry<String, String[]> table : tables().entrySet()) {
                // For example, columns _title and _priority give "CREATE TABLE t (_id INTEGER
                // PRIMARY KEY AUTOINCREMENT, _title TEXT, _priority INTEGER)".
                StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getKey()
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String column : table.getValue()) {
                    sql.append(", ").append(column).append(' ').append(typeOf(column));
                }
                db.execSQL(sql.append(')').toString());
            }
            db.execSQL(AnnouncementContract.VIEW);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The view is dropped first, then every table still in the list. A table that has
            // since left the list is not dropped.
            db.execSQL("DROP VIEW IF EXISTS " + AnnouncementContract.TABLE);
            for (String table : tables().keySet()) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. SQLiteOpenHelper opens or creates the database file on
        // the first getReadableDatabase or getWritableDatabase call.
        helper = new DbHelper(getContext());
        return true;
    }

    /** The table (or the announcement view) a uri names; unknown tables are refused. */
    public static String tableOf(Uri uri) {
        // A uri with no path gives an empty name, which is not listed and so throws. Any segments
        // after the first, such as an appended row id, are ignored, so such a uri still names the
        // whole table.
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!tables().containsKey(table) && !table.equals(AnnouncementContract.TABLE)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableOf(uri));
        // There is no grouping, and a null projection returns every column.
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        // This ties the cursor to the uri, so the notifyChange of any later write to the same uri
        // makes loaders re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // one row per _conference_id: a conference stored again updates its row (its calendar entry id stays)
        if (tableOf(uri).equals(ConferenceContract.TABLE)
                && update(uri, values, "_conference_id=?", new String[]{values.getAsString("_conference_id")}) > 0) {
            // When a row is updated, the table uri comes back without a row id, and the update has
            // already sent its notification.
            return uri;
        }
        // insertOrThrow raises SQLException instead of returning -1, so the uri returned here
        // always ends in a real row id.
        long id = helper.getWritableDatabase().insertOrThrow(tableOf(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // All rows go in one transaction. If any insert throws, setTransactionSuccessful is never
        // reached, endTransaction rolls back the whole batch, and no change is notified. Unlike
        // insert, no conference lookup is made here.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                db.insertOrThrow(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // This is the count given, which equals the count inserted, because any failure throws
        // before this line.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = helper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
        // The notification is sent even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = helper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        // The notification is sent even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
