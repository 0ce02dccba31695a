// A JSON array (org.json) whose objects are read as JsonRecord.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonRecordArray extends JSONArray {

    public JsonRecordArray(String json) throws JSONException {
        super(json);
    }

    public final JsonRecord getJsonObject(int index) throws JSONException {
        return new JsonRecord(getJSONObject(index).toString());
    }
}
