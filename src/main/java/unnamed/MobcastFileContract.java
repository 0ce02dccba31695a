package unnamed;

import android.net.Uri;

/** Table of files of mobcast posts, one per language; _mobcast_file_is_default marks the one shown. */
public final class MobcastFileContract {

    public static final String TABLE = "mobcast_file";

    public static final String[] COLUMNS = {
            "_mobcast_id", "_mobcast_file_id", "_mobcast_file_lang", "_mobcast_file_is_default",
            "_mobcast_file_name", "_mobcast_file_type", "_mobcast_file_link", "_mobcast_file_path",
            "_mobcast_file_size"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
