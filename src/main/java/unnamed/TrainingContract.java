package unnamed;

import android.net.Uri;

/** Table of training posts: counts and like state per _training_id. */
public final class TrainingContract {

    public static final String TABLE = "training";

    public static final String[] COLUMNS = {
            "_training_id", "_training_module_id", "_training_type", "_training_title",
            "_training_view_count", "_training_seen_no", "_training_is_like", "_training_is_read"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
