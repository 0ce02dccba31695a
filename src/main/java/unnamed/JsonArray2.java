// The app's JSON array with an org.json-style API (an org.json JSONArray inside); objects in it
// come back as the app's JsonObject. getObject and getJSONObject are getJsonObject.
package unnamed;

import org.json.JSONArray;

/**
 * Wraps an org.json JSONArray and rethrows org.json failures as JsonException; values pass through
 * JsonObject.wrap when read and JsonObject.unwrap when stored.
 */
public class JsonArray2 {

    /**
     * Public, so changes made through it are seen by this wrapper.
     */
    public final JSONArray json;

    public JsonArray2() {
        this(new JSONArray());
    }

    public JsonArray2(String text) throws JsonException {
        this(parse(text));
    }

    public JsonArray2(JSONArray json) {
        this.json = json;
    }

    private static JSONArray parse(String text) throws JsonException {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            // Text that is not a JSON array ends as a JsonException that carries the parser's
            // message.
            throw new JsonException(e);
        }
    }

    public final int length() {
        return json.length();
    }

    public final int size() { return length(); }

    public final Object get(int index) throws JsonException {
        try {
            // An index out of range throws a JSONException, which is rethrown as a JsonException.
            return JsonObject.wrap(json.get(index));
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final String getString(int index) throws JsonException {
        try {
            // org.json's getString turns non-string values, such as numbers, into their text
            // instead of failing.
            return json.getString(index);
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getJsonObject(int index) throws JsonException {
        try {
            // An element that is not an object throws, and the exception is rethrown as a
            // JsonException.
            return new JsonObject(json.getJSONObject(index));
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getObject(int index) throws JsonException { return getJsonObject(index); }

    public final JsonObject getJSONObject(int index) throws JsonException { return getJsonObject(index); }

    public final JsonArray2 put(Object value) {
        // JsonObject.unwrap is applied before storing; returns this for chaining.
        json.put(JsonObject.unwrap(value));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
