// Thrown by the app's JsonObject and JsonArray2 when a text is not JSON or a value is missing.
package unnamed;

public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
