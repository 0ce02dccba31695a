// Parses JSON text into a JsonNode (Gson's tree inside).
package unnamed;

import com.google.gson.JsonParser;

public class JsonTextParser {

    public static JsonNode parse(String json) {
        return new JsonNode(JsonParser.parseString(json));
    }
}
