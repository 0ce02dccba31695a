// The app's blocking HTTP call: sends a body to a URL with the app's headers and returns the reply
// body. Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE. Every send* name delegates to execute().
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.application.utils.ApplicationLoader;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient2 {

    /**
     * Sent on every request as the ApplicationID, ApplicationVersion and Platform headers in
     * execute.
     */
    public static final String APPLICATION_ID = "com.example.app";
    public static final String APPLICATION_VERSION = "1.5.3";
    public static final String PLATFORM = "Android";
    /** Reply header that carries a fresh auth token (login replies). */
    public static final String TOKEN_HEADER = "Authorization-Token";
    /**
     * Accept and Content-Type for every path except sendArrayWithMediaType, which passes its own
     * media type.
     */
    public static final String JSON = "application/json; charset=utf-8";
    /**
     * Indexed by the method code, so a code outside 0 to 3 throws at setRequestMethod's argument
     * inside execute's try, and the call returns a null body.
     */
    static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    /**
     * Base of the six-argument names: no search, not anonymous and no refresh, reaching
     * sendWithExtras through send and sendWithRefresh.
     */
    public static String request(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return send(method, url, body, tag, requestType, lastOffset, "", false);
    }

    /**
     * This and the six names below it all call request unchanged.
     */
    public static String send(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String sendRequest(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String sendJsonRequest(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String postJson(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String sendJsonObject(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String sendJsonArray(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    public static String sendArray(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return request(method, url, body, tag, requestType, lastOffset);
    }

    /** Like request, with the reply asked for (and the body sent) in the given media type. */
    public static String sendArrayWithMediaType(int method, String url, Object body, String tag, String requestType, String lastOffset, String mediaType) {
        // search and the three extras are empty, and withQuery skips empty values, so only GroupID
        // and TagID can be added here.
        String target = withQuery(url, requestType, lastOffset, "", "", "", "");
        // anonymous and refresh are fixed to false, so the saved token is sent when there is one;
        // the reply's token header is dropped.
        return execute(method, target, body, tag, mediaType, false, false)[0];
    }

    public static String sendString(int method, String url, String body, String tag, String requestType, String lastOffset, String search, boolean anonymous) {
        return send(method, url, body, tag, requestType, lastOffset, search, anonymous);
    }

    /**
     * Fills refresh with false; sendWithRefresh then fills the three extras with empty strings.
     */
    public static String send(int method, String url, Object body, String tag, String requestType, String lastOffset, String search, boolean anonymous) {
        return sendWithRefresh(method, url, body, tag, requestType, lastOffset, search, anonymous, false);
    }

    public static String sendWithRefresh(int method, String url, Object body, String tag, String requestType, String lastOffset, String search, boolean anonymous, boolean refresh) {
        return sendWithExtras(method, url, body, tag, requestType, lastOffset, search, anonymous, refresh, "", "", "");
    }

    /**
     * The list queries: requestType (a group id), lastOffset (a tag id), search and the three extra
     * values (top and bottom timestamps, broadcast ids) go on the URL when set. anonymous leaves the
     * Authorization header out; refresh asks the server and caches for a fresh copy.
     */
    public static String sendWithExtras(int method, String url, Object body, String tag, String requestType, String lastOffset, String search, boolean anonymous, boolean refresh, String top, String bottom, String ids) {
        String target = withQuery(url, requestType, lastOffset, search, top, bottom, ids);
        // Only the reply body is returned; the token header at index 1 is dropped here, and only a
        // direct call to execute gets it.
        return execute(method, target, body, tag, JSON, anonymous, refresh)[0];
    }

    /**
     * Appends each non-empty value under its key, percent-encoded by appendQueryParameter, and
     * keeps any query already on url. Example: a url ending in /list with requestType "5",
     * lastOffset "2" and the rest empty gives /list?GroupID=5&TagID=2.
     */
    static String withQuery(String url, String requestType, String lastOffset, String search, String top, String bottom, String ids) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // keys and values are paired by index, so both arrays must keep the same order and length.
        String[] keys = {"GroupID", "TagID", "Search", "TopUnixTimestamp", "BottomUnixTimestamp", "BroadcastIDs"};
        String[] values = {requestType, lastOffset, search, top, bottom, ids};
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                builder.appendQueryParameter(keys[i], values[i]);
            }
        }
        return builder.build().toString();
    }

    /**
     * Sends the request and returns {reply body, auth token header}. An HTTP error returns the
     * server's error body; a failed connection returns a null body.
     */
    public static String[] execute(int method, String url, Object body, String tag, String mediaType, boolean anonymous, boolean refresh) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Times are in milliseconds, 30 s to connect and 60 s to read; a timeout lands in the
            // catch and yields a null body.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(METHODS[method]);
            connection.setRequestProperty("Accept", mediaType);
            connection.setRequestProperty("ApplicationID", APPLICATION_ID);
            connection.setRequestProperty("ApplicationVersion", APPLICATION_VERSION);
            connection.setRequestProperty("Platform", PLATFORM);
            // Read even for anonymous calls, because the 401 check below uses it to tell whether
            // an Authorization header was actually sent.
            String token = authToken();
            if (!anonymous && !TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (refresh) {
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            // A GET (code 0) never writes a body, even when one is passed; a null body sends no
            // Content-Type.
            if (method != 0 && body != null) {
                connection.setDoOutput(true);
                // An HttpEntity carries its own Content-Type; if getContentType returns null, the
                // NullPointerException ends the call with {null, null}.
                if (body instanceof HttpEntity) {
                    HttpEntity entity = (HttpEntity) body;
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    try (OutputStream out = connection.getOutputStream()) {
                        entity.writeTo(out);
                    }
                } else {
                    connection.setRequestProperty("Content-Type", mediaType);
                    try (OutputStream out = connection.getOutputStream()) {
                        // Any other object is sent as its String.valueOf text in UTF-8; a
                        // JSONObject, for example, goes as its JSON text.
                        out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            // getResponseCode sends the request and waits for the status; the body is read after
            // it.
            int status = connection.getResponseCode();
            // Flags the session only when the refused request carried a token, so anonymous calls
            // and calls made without a saved token never mark it invalid.
            if (status == 401 && !anonymous && !TextUtils.isEmpty(token)) {
                // The session's token was refused (logged out elsewhere, expired): reset and sign in again.
                ApplicationLoader.getInstance().getPreferenceStore().setInvalidToken(true);
            }
            // For statuses of 400 and up the body is on the error stream, and getInputStream would
            // throw. getErrorStream can be null when there is no body, which gives an empty reply.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : read(in);
            Logger.debug(tag, METHODS[method] + " " + url + " -> " + status);
            // Once a status was received, index 0 is the body, empty rather than null; index 1 is
            // the TOKEN_HEADER value, or null when the reply lacks it.
            return new String[]{reply, connection.getHeaderField(TOKEN_HEADER)};
        } catch (Exception e) {
            Logger.error(tag, e);
            return new String[]{null, null};
        } finally {
            // Reached on every path, including after an exception, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The bearer token saved at login. */
    static String authToken() {
        ApplicationLoader app = ApplicationLoader.getInstance();
        // A null application instance means no token, so the call goes out without Authorization.
        return app == null ? null : app.getPreferenceStore().getSecretValue();
    }

    static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream passed in, so a caller cannot read from it
        // afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole reply as UTF-8, whatever charset the server declared.
            return out.toString("UTF-8");
        }
    }
}
