// A JSON object (org.json) whose nested values are read as JsonRecord and JsonRecordArray.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRecord extends JSONObject {

    public JsonRecord() {
    }

    public JsonRecord(String json) throws JSONException {
        super(json);
    }

    public final JsonRecord getJsonObject(String key) throws JSONException {
        return new JsonRecord(getJSONObject(key).toString());
    }

    public final JsonRecordArray getJsonArray(String key) throws JSONException {
        return new JsonRecordArray(getJSONArray(key).toString());
    }
}
