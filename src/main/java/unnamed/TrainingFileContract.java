/*
 * Names the training_file table and lists its nine columns in order. CONTENT_URI is built from the
 * same table name through DataProvider.uriFor, so the Uri and the table name stay in step.
 */
package unnamed;

import android.net.Uri;

/** Table of files of training posts, one per language. */
public final class TrainingFileContract {

    public static final String TABLE = "training_file";

    public static final String[] COLUMNS = {
            "_training_id", "_training_file_id", "_training_file_lang", "_training_file_is_default",
            "_training_file_name", "_training_file_type", "_training_file_link", "_training_file_path",
            "_training_file_size"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
