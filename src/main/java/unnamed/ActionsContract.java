package unnamed;

import android.net.Uri;

/** Table of wishes and messages a colleague received (celebrations). */
public final class ActionsContract {

    public static final String TABLE = "actions";

    public static final String[] COLUMNS = {
            "broadcast_id", "employee_id", "employee_name", "employee_picture_url",
            "employee_picture_file_path", "action_id", "action_value"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
