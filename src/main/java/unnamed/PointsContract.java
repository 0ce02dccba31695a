/*
 * Names the points table, its twelve column names and its content URI, so queries and inserts
 * share one spelling of each; CONTENT_URI is built from TABLE by DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of points activities grouped by tag. */
public final class PointsContract {

    public static final String TABLE = "points";

    public static final String[] COLUMNS = {
            "_points_field_id", "_points_label_activity", "_points_label", "_points_module_id",
            "_points_action_id", "_points_value", "_points_tag_id", "_points_tag_name",
            "_points_tag_priority", "_points_priority", "_points_is_depend_broadcast",
            "_points_is_multiple_allowed"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
