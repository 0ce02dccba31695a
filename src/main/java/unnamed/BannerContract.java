package unnamed;

import android.net.Uri;

/** Table of home-screen banners, one row per banner. */
public final class BannerContract {

    public static final String TABLE = "banner";

    public static final String[] COLUMNS = {
            "_banner_id", "_moduleid", "_broadcastid", "_title", "_image_url", "_image_path",
            "_external_url", "_is_in_app", "_priority", "_entryid"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
