package unnamed;

import android.net.Uri;

/** Table of the groups of the modules reply (meta.Groupings). */
public final class GroupsContract {

    public static final String TABLE = "groups";

    public static final String[] COLUMNS = {
            "_groupid", "_grouptype", "_group_name", "_priority", "_icon_url"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
