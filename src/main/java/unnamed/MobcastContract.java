package unnamed;

import android.net.Uri;

/** Table of mobcast posts: counts, like state and link per _mobcast_id. */
public final class MobcastContract {

    public static final String TABLE = "mobcast";

    public static final String[] COLUMNS = {
            "_mobcast_id", "_mobcast_module_id", "_mobcast_type", "_mobcast_title",
            "_mobcast_view_count", "_mobcast_seen_no", "_mobcast_is_like", "_mobcast_is_read",
            "_mobcast_link", "_mobcast_link_name"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
