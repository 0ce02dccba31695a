// A JSON object (org.json) whose nested values are read as ApiJsonObject and ApiJsonArray.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonObject extends JSONObject {

    public ApiJsonObject() {
    }

    public ApiJsonObject(String json) throws JSONException {
        super(json);
    }

    public final ApiJsonObject getJsonObject(String key) throws JSONException {
        return new ApiJsonObject(getJSONObject(key).toString());
    }

    public final ApiJsonArray getJsonArray(String key) throws JSONException {
        return new ApiJsonArray(getJSONArray(key).toString());
    }
}
