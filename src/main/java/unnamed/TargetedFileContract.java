package unnamed;

import android.net.Uri;

/** Files of targeted-notification posts: the same rows as TargetFileContract. */
public final class TargetedFileContract {

    public static final Uri CONTENT_URI = TargetFileContract.CONTENT_URI;
}
