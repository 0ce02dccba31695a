package unnamed;

import android.net.Uri;

/** Table of comments kept per post (entryid is the server's comment id). */
public final class CommentEntryContract {

    public static final String TABLE = "comment_entry";

    public static final String[] COLUMNS = {
            "entryid", "_moduleid", "_broadcastid", "comment", "employee_id", "employee_name",
            "employee_picture_url", "created_at"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
