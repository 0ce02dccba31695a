package unnamed;

import android.net.Uri;

/** Table of raw server replies cached by tag (banners, points, leaderboard, capture forms). */
public final class BannerCacheContract {

    public static final String TABLE = "banner_cache";

    public static final String[] COLUMNS = {
            "_tag", "_json", "_timeStamp"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
