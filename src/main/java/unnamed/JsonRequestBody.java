// A JSON array request body (org.json) built from text.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonRequestBody extends JSONArray {

    public JsonRequestBody(String json) throws JSONException {
        super(json);
    }
}
