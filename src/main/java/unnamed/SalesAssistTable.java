/*
 * Names the sales_assist table, its eighteen columns of product fields (id, title, tag, priority,
 * module) and file fields (type, name, link, path, thumbnail, size, meta), and its content URI
 * built from TABLE by DataProvider.uriFor.
 */
package unnamed;

import android.net.Uri;

/** Table of sales-assist products and their files. */
public final class SalesAssistTable {

    public static final String TABLE = "sales_assist";

    public static final String[] COLUMNS = {
            "_sales_assist_id", "_sales_assist_title", "_sales_assist_tag_id",
            "_sales_assist_priority", "_sales_assist_module_id", "_sales_assist_file_module_id",
            "_sales_assist_file_tag_id", "_sales_assist_file_id", "_sales_assist_file_type",
            "_sales_assist_file_name", "_sales_assist_file_is_shareable",
            "_sales_assist_file_priority", "_sales_assist_file_link", "_sales_assist_file_path",
            "_sales_assist_file_thumb_file_link", "_sales_assist_file_thumb_file_path",
            "_sales_assist_file_size", "_sales_assist_file_meta"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}
