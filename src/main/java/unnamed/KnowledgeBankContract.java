/*
 * Names the knowledge_bank table, its columns and its DataProvider content URI; uri is the same
 * URI under a second name.
 */
package unnamed;

import android.net.Uri;

/** Table of knowledge-bank entries per module, tag and type. */
public final class KnowledgeBankContract {

    public static final String TABLE = "knowledge_bank";

    /**
     * The column names that rows of this table use.
     */
    public static final String[] COLUMNS = {
            "_knowledge_bank_id", "_knowledge_bank_tag_id", "_knowledge_bank_title",
            "_knowledge_bank_desc", "_knowledge_bank_is_optional", "_knowledge_bank_is_show_na",
            "_knowledge_bank_priority", "_knowledge_bank_type", "_knowledge_bank_module_id"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);

    public static final Uri uri = CONTENT_URI;
}
