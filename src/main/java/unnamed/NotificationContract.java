/*
 * Names the notification table, its column list and the content URI that DataProvider builds from
 * the table name, so every query against the provider uses one spelling of each.
 */
package unnamed;

import android.net.Uri;

/** Table of the notification center's entries. */
public final class NotificationContract {

    public static final String TABLE = "notification";

    public static final String[] COLUMNS = {
            "_notification_id", "_notification_employee_id", "_notification_title",
            "_notification_message", "_notification_broadcast_id", "_notification_is_read",
            "_notification_timestamp", "_notification_timestamp_", "_notification_type",
            "_notification_module_id", "_notification_module_name", "_notification_module_clientname",
            "_notification_display_module_name", "_notification_display_tag_ierarchy"
    };

    /**
     * Built once from TABLE when the class loads.
     */
    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
