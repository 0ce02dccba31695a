// A JSON array (org.json) whose objects are read as JsonData (getObject: as JsonDataObject).
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonDataArray extends JSONArray {

    public JsonDataArray(String json) throws JSONException {
        super(json);
    }

    public final JsonData getJsonObject(int index) throws JSONException {
        return getObject(index);
    }

    public final JsonDataObject getObject(int index) throws JSONException {
        return new JsonDataObject(getJSONObject(index).toString());
    }
}
