package unnamed;

import android.net.Uri;

/** Table of grievance categories: a tree of tags. */
public final class TagsContract {

    public static final String TABLE = "tags";

    public static final String[] COLUMNS = {
            "tag_id", "parent_tag_id", "tag_name", "priority", "meta"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
