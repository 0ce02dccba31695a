package unnamed;

import android.net.Uri;

/** The counts of training posts: the same rows as TrainingContract. */
public final class TrainingCountContract {

    public static final Uri CONTENT_URI = TrainingContract.CONTENT_URI;
}
