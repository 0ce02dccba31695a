// A JSON object (org.json) whose nested values are read as JsonData and JsonDataArray.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JSONObject directly. Nested reads are reparsed from their text into new JsonData or
 * JsonDataArray objects, so they are copies, and edits to them do not reach this object.
 */
public class JsonData extends JSONObject {

    public JsonData() {
    }

    public JsonData(String json) throws JSONException {
        super(json);
    }

    public final JsonData getJsonObject(String key) throws JsonDataException {
        try {
            return new JsonData(getJSONObject(key).toString());
        } catch (JSONException e) {
            // A missing key or a value of another type ends here as a JsonDataException with the
            // org.json message but not its cause.
            throw new JsonDataException(e.getMessage());
        }
    }

    public final JsonDataArray getJsonArray(String key) throws JsonDataException {
        try {
            return new JsonDataArray(getJSONArray(key).toString());
        } catch (JSONException e) {
            throw new JsonDataException(e.getMessage());
        }
    }

    /**
     * Another name for getJsonArray.
     */
    public final JsonDataArray getArray(String key) throws JsonDataException { return getJsonArray(key); }
}
