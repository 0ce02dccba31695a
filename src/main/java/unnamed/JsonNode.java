// One JSON value of a JsonTextParser tree, read as an array or as a Gson object.
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonNode {

    public final JsonElement element;

    public JsonNode(JsonElement element) {
        this.element = element;
    }

    public final JsonNodeArray getAsArray() {
        return new JsonNodeArray(element.getAsJsonArray());
    }

    public final JsonObject getAsObject() {
        return element.getAsJsonObject();
    }
}
