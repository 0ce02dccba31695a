// The app's JSON object with an org.json-style API (an org.json JSONObject inside); nested values
// come back as JsonObject and JsonArray2. Several names read the same value: getObject and
// getJSONObject are getJsonObject, getArray and getJSONArray are getJsonArray.
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads go through the inner JSONObject and come back as the app's types; writes pass through
 * unwrap first. Every org.json failure is rethrown as a checked JsonException.
 */
public class JsonObject {

    /**
     * The org.json object that holds every key; wrappers handed out by the getters share it rather
     * than copying it.
     */
    public final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    public JsonObject(String text) throws JsonException {
        // The text is parsed before the field is set, so malformed text fails with a JsonException
        // and no object is made.
        this(parse(text));
    }

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    private static JSONObject parse(String text) throws JsonException {
        try {
            // Any exception from org.json's parser, not only JSONException, is caught and wrapped.
            return new JSONObject(text);
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    /** JSONObject/JSONArray values as the app's types, others as they are. */
    static Object wrap(Object value) {
        // A nested JSONObject becomes a JsonObject around that same instance, and a JSONArray
        // becomes a JsonArray2. Strings, numbers, booleans and org.json's null marker pass through
        // as they are.
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        return value instanceof JSONArray ? new JsonArray2((JSONArray) value) : value;
    }

    /** The app's types back to org.json's, for storing. */
    static Object unwrap(Object value) {
        // This is the inverse of wrap, so put stores org.json types and a later get wraps them
        // back into the app's types.
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        return value instanceof JsonArray2 ? ((JsonArray2) value).json : value;
    }

    public final Object get(String key) throws JsonException {
        try {
            // A missing key makes json.get throw, and that comes out as a JsonException; nested
            // values are wrapped as in wrap.
            return wrap(json.get(key));
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final Object getValue(String key) throws JsonException { return get(key); }

    public final String getString(String key) throws JsonException {
        try {
            // Whatever org.json's getString rejects, such as an absent key, is reported as a
            // JsonException.
            return json.getString(key);
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final boolean getBoolean(String key) throws JsonException {
        try {
            return json.getBoolean(key);
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getJsonObject(String key) throws JsonException {
        try {
            // The result wraps the same nested JSONObject, so a put through it also changes this
            // object.
            return new JsonObject(json.getJSONObject(key));
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getObject(String key) throws JsonException { return getJsonObject(key); }

    public final JsonObject getJSONObject(String key) throws JsonException { return getJsonObject(key); }

    public final JsonArray2 getJsonArray(String key) throws JsonException {
        try {
            // The result wraps the same nested JSONArray, not a copy.
            return new JsonArray2(json.getJSONArray(key));
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    public final JsonArray2 getArray(String key) throws JsonException { return getJsonArray(key); }

    public final JsonArray2 getJSONArray(String key) throws JsonException { return getJsonArray(key); }

    /** Null when the key is absent or not an object. */
    public final JsonObject optJsonObject(String key) {
        // Unlike getJsonObject this never throws: a missing key or a non-object value both give
        // null.
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JsonObject(value);
    }

    /** Null when the key is absent or not an array. */
    public final JsonArray2 optJsonArray(String key) {
        JSONArray value = json.optJSONArray(key);
        return value == null ? null : new JsonArray2(value);
    }

    public final JsonArray2 optArray(String key) { return optJsonArray(key); }

    public final Object opt(String key) {
        // This returns null for an absent key; present values are wrapped as in wrap.
        return wrap(json.opt(key));
    }

    public final String optString(String key) {
        return json.optString(key);
    }

    public final String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public final boolean optBoolean(String key) {
        // An absent or non-boolean value gives false.
        return json.optBoolean(key);
    }

    public final boolean optBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    public final boolean has(String key) {
        return json.has(key);
    }

    public final boolean isNull(String key) {
        // This is true both when the key is absent and when it holds JSON null.
        return json.isNull(key);
    }

    public final int length() {
        return json.length();
    }

    public final JsonObject put(String key, Object value) throws JsonException {
        try {
            // unwrap lets app wrappers be stored as their org.json objects. Returning this allows
            // chaining, e.g. put("a", 1).put("b", true).
            json.put(key, unwrap(value));
            return this;
        } catch (Exception e) {
            throw new JsonException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
