/*
 * Names the module table, which holds the home grid's modules and module groups from the modules
 * reply, with its columns and its DataProvider content URI.
 */
package unnamed;

import android.net.Uri;

/** Table of the modules and module groups of the home grid (modules reply). */
public final class ModuleContract {

    public static final String TABLE = "module";

    /**
     * The columns cover icon, priority, group, visibility, unread count and tag/filter settings
     * for each module.
     */
    public static final String[] COLUMNS = {
            "_module_id", "_module_name", "_module_client_name", "_module_icon_color",
            "_module_icon_path", "_module_icon_url", "_module_icon_name", "_module_priority",
            "_module_group_id", "_module_group_type", "_module_color", "_module_is_group",
            "_module_is_hidden", "_module_unread", "_module_ui_type", "_module_tag_template_type",
            "_module_is_tag_list_enabled", "_module_is_filter_enabled", "_module_broadcast_tags"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
