// The HTTP core against a small loopback server: headers, body and reply of HttpClient2 and
// ApiRequestTask, a multipart upload with progress, and statistics queued by AppFlags offline.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.application.utils.ApplicationLoader;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Created fresh in each setup and stopped after each test, so every test starts with a new
     * server.
     */
    private HttpServer server;
    /**
     * One entry per request the server handled: method, the Authorization, ApplicationID,
     * ApplicationVersion and Platform headers, then the body, joined by spaces; a missing header
     * shows as "null" through string concatenation.
     */
    private final List<String> seen = new ArrayList<>();
    private String url;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before the reply is sent, so the recorded entry holds what
            // the client wrote.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's own thread, so writes to the shared list take its
            // lock.
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " " + exchange.getRequestHeaders().getFirst("ApplicationID")
                        + " " + exchange.getRequestHeaders().getFirst("ApplicationVersion")
                        + " " + exchange.getRequestHeaders().getFirst("Platform") + " " + body);
            }
            // Fixed reply that the first test expects back unchanged from the client.
            byte[] reply = "{\"status_code\":\"200\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The task test expects this header value to reach its listener as the token.
            exchange.getResponseHeaders().add("Authorization-Token", "fresh-token");
            // Giving the exact length sends a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Built from the port the server actually got, since it was bound to port 0.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/statistics";
        // Each request is expected to carry this value as "Bearer abc" in Authorization.
        ApplicationLoader.getInstance().getPreferenceStore().setSecretValue("abc");
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void clientSendsHeadersAndBodyAndReturnsReply() throws Exception {
        RequestParams body = ApiFactory.buildStatisticsParams("7", "3", "1002", "");
        // With method code 3 the server records DELETE; the returned string must equal the reply
        // body exactly.
        assertEquals("{\"status_code\":\"200\",\"message\":\"ok\"}", HttpClient2.request(3, url, body, "t", null, null));
        // The body part of the entry must equal the params' string form, so what goes on the wire
        // is that string.
        assertEquals("DELETE Bearer abc com.example.app 1.5.3 Android " + body, seen.get(0));
    }

    @Test
    public void taskHandsBodyAndTokenToListener() throws Exception {
        // A one-element array lets the anonymous listener store the reply from inside its
        // callback.
        String[][] result = new String[1][];
        ApiRequestTask task = new ApiRequestTask(ApplicationLoader.getAppContext(), false, "", ApiFactory.createLoginRequest("asha", "pw"), url, 2, "t");
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        task.setOnResultListener(new ApiRequestTask.OnResultListener() {
            @Override
            public void onResult(String[] reply) {
                result[0] = reply;
            }
        });
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each time
        // so a result posted there is delivered; it stops as soon as a result arrives.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Index 1 of the reply holds the response token and index 0 the body.
        assertEquals("fresh-token", result[0][1]);
        assertTrue(result[0][0].contains("\"ok\""));
        // Method code 2 is expected to go out as PUT, with the login name inside the JSON body.
        assertTrue(seen.get(0).startsWith("PUT Bearer abc") && seen.get(0).contains("\"UserName\":\"asha\""));
    }

    @Test
    public void multipartReportsProgress() throws Exception {
        // Holds the last byte count the listener reported.
        AtomicLong sent = new AtomicLong();
        ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8,
                new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long bytes) {
                        // Set rather than added: the final value must equal the whole content
                        // length, so the listener reports a running total.
                        sent.set(bytes);
                    }
                });
        entity.addPart("Message", new StringBody("hello", StandardCharsets.UTF_8));
        HttpClient2.execute(1, url, entity, "t", HttpClient2.JSON, false, false);
        // The multipart body must hold the part's form-data name and its text.
        assertTrue(seen.get(0).contains("name=\"Message\"") && seen.get(0).contains("hello"));
        assertEquals(entity.getContentLength(), sent.get());
    }

    @Test
    public void actionsAreQueuedWhenOffline() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationLoader.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        AppFlags.removeAction("7", "3", "mobcast", "1002", "");
        ShadowContentResolver resolver = shadowOf(ApplicationLoader.getAppContext().getContentResolver());
        // The first insert recorded by the shadow resolver is expected to be the queued action.
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(0);
        assertEquals(OfflineReportContract.CONTENT_URI, row.getUri());
        assertEquals("3", row.getContentValues().getAsString("_offline_api_type"));
        assertEquals("7", row.getContentValues().getAsString("_offline_broadcast_id"));
        // No entry means the server never got a request.
        assertTrue(seen.isEmpty());
    }
}
