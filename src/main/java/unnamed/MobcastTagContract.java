package unnamed;

import android.net.Uri;

/** Table of the tag tree of a module, used by the tag filters. */
public final class MobcastTagContract {

    public static final String TABLE = "mobcast_tag";

    public static final String[] COLUMNS = {
            "_mobcast_tag_id", "_mobcast_tag_parent_id", "_mobcast_tag_module_id", "_mobcast_tag_name",
            "_mobcast_tag_priority"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
