/*
 * Names the stored table for each grievance's chat messages and its fixed column list, and builds
 * its content URI with DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of the chat messages of each grievance. */
public final class GrievanceChatContract {

    public static final String TABLE = "grievance_chat";

    public static final String[] COLUMNS = {
            "chat_entry_id", "grievance_id", "employee_id", "admin_id", "chat_content_type",
            "chat_content", "is_delivered", "is_read", "chat_timestamp",
            "chat_customtimezonetimestamp", "thumbnail_url", "thumbnail_path", "file_id", "file_size",
            "file_path"
    };

    /**
     * Built once, when the class is first loaded, from TABLE.
     */
    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
