/*
 * Names the offline report table, its columns and the provider content URI that DataProvider
 * derives from the table name.
 */
package unnamed;

import android.net.Uri;

/** Table of statistics actions queued while offline. */
public final class OfflineReportContract {

    public static final String TABLE = "offline_report";

    public static final String[] COLUMNS = {
            "_offline_module_id", "_offline_broadcast_id", "_offline_action_id", "_offline_api_type",
            "_offline_action_value", "_offline_timestamp", "_offline_sync_flag", "_offline_sync_count"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
