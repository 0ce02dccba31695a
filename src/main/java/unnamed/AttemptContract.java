package unnamed;

import android.net.Uri;

/** Table of quiz attempts and points per broadcast. */
public final class AttemptContract {

    public static final String TABLE = "attempt";

    public static final String[] COLUMNS = {
            "_moduleid", "_broadcastid", "_attemptcount", "_pointsscored"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
