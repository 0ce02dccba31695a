package unnamed;

import android.net.Uri;

/** Table of targeted-notification posts: counts and like state per _target_id. */
public final class TargetContract {

    public static final String TABLE = "target";

    public static final String[] COLUMNS = {
            "_target_id", "_target_module_id", "_target_type", "_target_title", "_target_view_count",
            "_target_seen_no", "_target_is_like", "_target_is_read"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
