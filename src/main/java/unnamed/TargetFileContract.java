/*
 * Names the target_file table and lists its nine columns in order. CONTENT_URI is built from the
 * same table name through DataProvider.uriFor, so the Uri and the table name stay in step.
 */
package unnamed;

import android.net.Uri;

/** Table of files of targeted-notification posts, one per language. */
public final class TargetFileContract {

    public static final String TABLE = "target_file";

    public static final String[] COLUMNS = {
            "_target_id", "_target_file_id", "_target_file_lang", "_target_file_is_default",
            "_target_file_name", "_target_file_type", "_target_file_link", "_target_file_path",
            "_target_file_size"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
