// Second name for the app's blocking HTTP call; the work is HttpClient2's.
package unnamed;

public class HttpHelper {

    public static String request(int method, String url, Object body, String tag, String requestType, String lastOffset) {
        return HttpClient2.request(method, url, body, tag, requestType, lastOffset);
    }
}
