/*
 * Names the rcu table, its 21 columns describing each form field (type, label, hint, limits,
 * options, filter and tag), and its content URI built from TABLE by DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of capture-form fields per module and tag. */
public final class RcuContract {

    public static final String TABLE = "rcu";

    public static final String[] COLUMNS = {
            "_rcu_field_id", "_rcu_priority", "_rcu_tag_id", "_rcu_module_id", "_rcu_type_id",
            "_rcu_type_name", "_rcu_type_element", "_rcu_label", "_rcu_hint", "_rcu_default",
            "_rcu_hidden", "_rcu_min", "_rcu_max", "_rcu_required", "_rcu_select_type", "_rcu_options",
            "_rcu_value_others", "_rcu_filter_type", "_rcu_filter_radius", "_rcu_tag_name",
            "_rcu_tag_priority"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
