package unnamed;

import android.net.Uri;

/** Table of wishes and messages an award received, under the name AwardWishesActivity uses. */
public final class DBConstants {

    public static final String AWARD_WISHES_TABLE = "award_wishes";

    public static final String[] AWARD_WISHES_COLUMNS = {
            "award_id", "action_id", "employee_id", "employee_name", "employee_picture_url", "employee_picture_file_path", "action_value"
    };

    public static final Uri AWARD_WISHES_CONTENT_URI = DataProvider.uriFor(AWARD_WISHES_TABLE);
}
