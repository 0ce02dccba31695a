package unnamed;

import android.net.Uri;

/** The counts of targeted-notification posts: the same rows as TargetContract. */
public final class TargetCountContract {

    public static final Uri CONTENT_URI = TargetContract.CONTENT_URI;
}
