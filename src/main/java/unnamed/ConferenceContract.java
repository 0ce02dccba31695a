/*
 * Names the conference table, its columns and its content URI, which DataProvider.uriFor builds
 * from the table name.
 */
package unnamed;

import android.net.Uri;

/** Table of conferences, one row per _conference_id. */
public final class ConferenceContract {

    public static final String TABLE = "conference";

    /**
     * Holds 32 column names; each one except _mobcast_link and _mobcast_link_name starts with
     * _conference_.
     */
    public static final String[] COLUMNS = {
            "_conference_id", "_conference_title", "_conference_by", "_conference_desc",
            "_conference_going_no", "_conference_like_no", "_conference_read_no",
            "_conference_invited_no", "_conference_received_date", "_conference_received_time",
            "_conference_received_date_formatted", "_conference_is_read", "_conference_is_like",
            "_conference_sharing", "_conference_module_id", "_conference_tag_id",
            "_conference_is_join", "_conference_start_date", "_conference_start_time",
            "_conference_end_date", "_conference_end_time", "_conference_venue",
            "_conference_unix_timestamp", "_conference_is_cancelled",
            "_conference_expiry_date_formatted", "_conference_limited_seats", "_conference_file_link",
            "_conference_file_path", "_conference_file_size", "_conference_cal_id", "_mobcast_link",
            "_mobcast_link_name"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
