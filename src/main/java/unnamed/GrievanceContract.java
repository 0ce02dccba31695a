/*
 * Names the stored table of the user's grievances and its fixed column list, and builds its
 * content URI with DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of the user's grievances. */
public final class GrievanceContract {

    public static final String TABLE = "grievance";

    public static final String[] COLUMNS = {
            "greivance_id", "grievance_title", "grievance_module_id", "grievance_status",
            "grievance_status_id", "grievance_tag", "grievance_tag_id", "grievance_visible_status",
            "grievance_is_read_user", "grievance_is_read_admin", "chat_response", "chat_timestamp",
            "created_on", "unix_timestamp"
    };

    /**
     * Built once, when the class is first loaded, from TABLE.
     */
    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
