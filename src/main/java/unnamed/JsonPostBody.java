// A JSON object request body (org.json) built from text.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostBody extends JSONObject {

    public JsonPostBody(String json) throws JSONException {
        super(json);
    }
}
