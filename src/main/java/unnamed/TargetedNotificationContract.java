package unnamed;

import android.net.Uri;

/** Targeted-notification posts: the same rows as TargetContract. */
public final class TargetedNotificationContract {

    public static final Uri CONTENT_URI = TargetContract.CONTENT_URI;
}
