// Thrown by JsonData when a nested object or array is missing or of another type.
package unnamed;

import org.json.JSONException;

public class JsonDataException extends JSONException {

    public JsonDataException(String message) {
        super(message);
    }
}
