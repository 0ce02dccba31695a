// An ApiRequestTask whose listener gets {reply body, auth token} (the login call).
package unnamed;

import android.content.Context;

public class PostRequestTask extends ApiRequestTask {

    public interface PostResultListener {
        void onResult(String[] result);
    }

    public PostRequestTask(Context context, boolean showLoader, String message, Object body, String url, int method, String tag) {
        super(context, showLoader, message, body, url, method, tag);
    }

    public final void setResultListener(PostResultListener listener) {
        setOnResultListener(listener::onResult);
    }
}
