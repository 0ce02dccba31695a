// A JSON array (org.json) whose objects are read as ApiJsonObject.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiJsonArray extends JSONArray {

    public ApiJsonArray(String json) throws JSONException {
        super(json);
    }

    public final int size() {
        return length();
    }

    public final ApiJsonObject getJsonObject(int index) throws JSONException {
        return new ApiJsonObject(getJSONObject(index).toString());
    }
}
