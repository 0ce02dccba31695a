// JsonData under the name the capture drafts use.
package unnamed;

import org.json.JSONException;

public class JsonDataObject extends JsonData {

    public JsonDataObject(String json) throws JSONException {
        super(json);
    }
}
