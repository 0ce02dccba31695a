// A JSON array of a JsonTextParser tree; iterates its values as JsonNode.
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonNodeArray implements Iterable<JsonNode> {

    public final JsonArray array;

    public JsonNodeArray(JsonArray array) {
        this.array = array;
    }

    @Override
    public Iterator<JsonNode> iterator() {
        List<JsonNode> nodes = new ArrayList<>();
        for (JsonElement element : array) {
            nodes.add(new JsonNode(element));
        }
        return nodes.iterator();
    }
}
