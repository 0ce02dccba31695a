// Stand-in for the maker's backend: one HTTP request as the handlers see it, and the reply they
// give back. Bodies may be JSON (object or array), form-encoded or multipart; query parameters,
// form fields, multipart text parts and the top-level values of a JSON object body are all
// readable through param().
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Call {

    final HttpExchange exchange;
    final String method;
    final String path;
    final String[] segments;
    final Map<String, String> vars = new LinkedHashMap<>();
    final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final String bodyText;
    JsonElement json;

    Call(HttpExchange exchange) throws Exception {
        this.exchange = exchange;
        String p = exchange.getRequestURI().getRawPath();
        p = URLDecoder.decode(p == null ? "/" : p, StandardCharsets.UTF_8);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        this.path = p;
        this.segments = p.equals("/") ? new String[0] : p.substring(1).split("/", -1);
        readForm(exchange.getRequestURI().getRawQuery());

        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = header("Content-Type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            readMultipart(body, header("Content-Type"));
            bodyText = "";
        } else {
            bodyText = new String(body, StandardCharsets.UTF_8).trim();
            if (bodyText.startsWith("{") || bodyText.startsWith("[")) {
                json = JsonParser.parseString(bodyText);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else if (!bodyText.isEmpty()) {
                readForm(bodyText);
            }
        }
        String m = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String override = !param("_method").isEmpty() ? param("_method") : header("X-HTTP-Method-Override");
        this.method = override.isEmpty() ? m : override.toUpperCase(Locale.ROOT);
    }

    String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** The bearer token of the request, "" when none was sent. */
    String token() {
        String auth = header("Authorization");
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            auth = auth.substring(7).trim();
        }
        return auth.equalsIgnoreCase("null") ? "" : auth;
    }

    String host() {
        String h = header("Host");
        int colon = h.indexOf(':');
        return colon >= 0 ? h.substring(0, colon) : h;
    }

    String var(String name) {
        String v = vars.get(name);
        return v == null ? "" : v;
    }

    /** A query, form, multipart or top-level JSON value, "" when absent. Keys ignore case. */
    String param(String name) {
        String v = params.get(name);
        return v == null || v.equalsIgnoreCase("null") ? "" : v.trim();
    }

    /** The first non-empty of several spellings of a parameter. */
    String param(String... names) {
        for (String n : names) {
            if (!param(n).isEmpty()) {
                return param(n);
            }
        }
        return "";
    }

    String require(String name) {
        String v = param(name);
        if (v.isEmpty()) {
            throw new ApiError(400, name + " is required");
        }
        return v;
    }

    JsonObject object() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The body as an array; a single object body counts as an array of one. */
    JsonArray array() {
        if (json != null && json.isJsonArray()) {
            return json.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (json != null && json.isJsonObject()) {
            a.add(json);
        }
        return a;
    }

    private void readForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                params.put(k, v);
            }
        }
    }

    /** Minimal multipart/form-data reader: text parts become params, file parts go to files. */
    private void readMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headerEnd + 4, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, dataEnd);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, data);
                fileNames.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An error that becomes the error envelope with this HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What a handler answers: the JSON envelope, or raw bytes for files and pages. */
    static final class Reply {
        int status = 200;
        JsonObject body;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        /** {"status_code":"200","success":true,"message":..,"data":..,"meta":{..}} */
        static Reply ok(String message, JsonElement data) {
            Reply r = new Reply();
            r.body = new JsonObject();
            r.body.addProperty("status_code", "200");
            r.body.addProperty("success", true);
            r.body.addProperty("message", message);
            r.body.add("data", data == null ? new JsonObject() : data);
            r.body.add("meta", new JsonObject());
            return r;
        }

        /** {"status_code":"<status>","success":false,"message":..,"Message":..} */
        static Reply error(int status, String message) {
            Reply r = new Reply();
            r.status = status;
            r.body = new JsonObject();
            r.body.addProperty("status_code", String.valueOf(status));
            r.body.addProperty("success", false);
            r.body.addProperty("message", message);
            r.body.addProperty("Message", message);
            return r;
        }

        static Reply raw(byte[] bytes, String contentType) {
            Reply r = new Reply();
            r.bytes = bytes;
            r.contentType = contentType;
            return r;
        }

        Reply meta(String key, JsonElement value) {
            body.getAsJsonObject("meta").add(key, value);
            return this;
        }

        Reply meta(String key, String value) {
            body.getAsJsonObject("meta").addProperty(key, value);
            return this;
        }

        Reply top(String key, String value) {
            body.addProperty(key, value);
            return this;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        byte[] bytes() {
            return bytes != null ? bytes : body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}
