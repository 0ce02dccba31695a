package unnamed;

import android.net.Uri;

/** Table of capture-form drafts: one row per field of a saved form (_rcusave_unq_id). */
public final class RcuSaveContract {

    public static final String TABLE = "rcu_save";

    public static final String[] COLUMNS = {
            "_rcusave_field_id", "_rcusave_type_element", "_rcusave_label", "_rcusave_unq_id",
            "_rcusave_value", "_rcusave_value_position", "_rcusave_value_others", "_rcusave_created",
            "_rcusave_updated", "_rcusave_title_", "_rcusave_module_id"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);

    public static final Uri contentUri = CONTENT_URI;
}
