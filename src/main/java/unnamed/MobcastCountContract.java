package unnamed;

import android.net.Uri;

/** The counts of mobcast posts: the same rows as MobcastContract. */
public final class MobcastCountContract {

    public static final Uri CONTENT_URI = MobcastContract.CONTENT_URI;
}
