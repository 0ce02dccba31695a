package unnamed;

import android.net.Uri;

/** Announcements are mobcast posts of type Announcement: the same rows as MobcastContract. */
public final class AnnouncementContract {

    public static final Uri CONTENT_URI = MobcastContract.CONTENT_URI;
}
