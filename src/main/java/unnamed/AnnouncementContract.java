package unnamed;

import android.net.Uri;

/** Announcements are the stored posts (BroadcastContract) read under the mobcast columns: a view. */
public final class AnnouncementContract {

    public static final String TABLE = "announcement";

    static final String VIEW = "CREATE VIEW " + TABLE + " AS SELECT _id, _broadcastid AS _mobcast_id,"
            + " _moduleid AS _mobcast_module_id, _type AS _mobcast_type, _title AS _mobcast_title FROM " + BroadcastContract.TABLE;

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
