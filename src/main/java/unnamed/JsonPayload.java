// A JSON object (org.json) built from text: the attendance body and the scanned code.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload extends JSONObject {

    public JsonPayload() {
    }

    public JsonPayload(String json) throws JSONException {
        super(json);
    }
}
