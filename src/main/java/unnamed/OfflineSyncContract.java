package unnamed;

import android.net.Uri;

/** Table of requests queued while offline, sent by the sync worker. */
public final class OfflineSyncContract {

    public static final String TABLE = "offline_sync";

    public static final String[] COLUMNS = {
            "_offline_sync_flag", "_offline_sync_request_type", "_offline_sync_url",
            "_offline_sync_json", "_offline_sync_count"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
