/*
 * Names the mobcast_tag table and rebuilds it from the modules reply. All tags are first walked to
 * check their fields, then the old rows are deleted and the tree is inserted depth first. Each row
 * records its module, its parent tag and its position among siblings.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** Table of the tag tree of a module, used by the tag filters. */
public final class MobcastTagContract {

    public static final String TAG = "MobcastTagContract";

    public static final String TABLE = "mobcast_tag";

    public static final String[] COLUMNS = {
            "_mobcast_tag_id", "_mobcast_tag_parent_id", "_mobcast_tag_module_id", "_mobcast_tag_name",
            "_mobcast_tag_priority"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);

    /**
     * The post tags of the modules reply ({moduleId: [{TagID, TagName, Children}]}) in place of the
     * stored rows: top tags under parent "0", children under their tag, priority in reply order.
     */
    public static void saveTags(String postTags) {
        try {
            // The reply must be a JSON object keyed by module id; otherwise the exception is
            // logged and the stored rows are left as they were.
            JsonObject modules = JsonParser.parseString(postTags).getAsJsonObject();
            for (Map.Entry<String, JsonElement> module : modules.entrySet()) {
                // This check pass runs before the delete, so a reply with a missing TagID or
                // TagName throws here and keeps the old rows.
                checkTags(module.getValue().getAsJsonArray());
            }
            ContentResolver resolver = ApplicationLoader.getAppContext().getContentResolver();
            // All modules' tags are removed, not only those named in the reply.
            resolver.delete(CONTENT_URI, null, null);
            for (Map.Entry<String, JsonElement> module : modules.entrySet()) {
                // Top tags get parent "0", which marks the root of each module's tree.
                saveTags(resolver, module.getKey(), "0", module.getValue().getAsJsonArray());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static void checkTags(JsonArray tags) {
        for (int i = 0; i < tags.size(); i++) {
            JsonObject tag = tags.get(i).getAsJsonObject();
            // These reads are only for their failure: a missing key or a non-primitive value
            // throws, and saveTags stops before deleting anything.
            tag.get("TagID").getAsString();
            tag.get("TagName").getAsString();
            // Children that are absent or not an array are treated as a leaf, both here and when
            // saving.
            if (tag.has("Children") && tag.get("Children").isJsonArray()) {
                checkTags(tag.getAsJsonArray("Children"));
            }
        }
    }

    private static void saveTags(ContentResolver resolver, String moduleId, String parentId, JsonArray tags) {
        for (int i = 0; i < tags.size(); i++) {
            JsonObject tag = tags.get(i).getAsJsonObject();
            ContentValues values = new ContentValues();
            values.put("_mobcast_tag_id", tag.get("TagID").getAsString());
            values.put("_mobcast_tag_parent_id", parentId);
            values.put("_mobcast_tag_module_id", moduleId);
            values.put("_mobcast_tag_name", tag.get("TagName").getAsString());
            // Priority is 1-based in reply order among siblings; e.g. the second child of a tag
            // gets 2.
            values.put("_mobcast_tag_priority", i + 1);
            resolver.insert(CONTENT_URI, values);
            if (tag.has("Children") && tag.get("Children").isJsonArray()) {
                // Each child's parent id is its tag's TagID, so the tree can be rebuilt from the
                // parent column.
                saveTags(resolver, moduleId, tag.get("TagID").getAsString(), tag.getAsJsonArray("Children"));
            }
        }
    }
}
