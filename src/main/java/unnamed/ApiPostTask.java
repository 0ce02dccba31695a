// An ApiRequestTask whose listener gets {reply body, auth token} (the OTP login call).
package unnamed;

import android.content.Context;

public class ApiPostTask extends ApiRequestTask {

    public interface ApiPostResultListener {
        void onResult(String[] result);
    }

    public ApiPostTask(Context context, boolean showLoader, String message, Object body, String url, int method, String tag) {
        super(context, showLoader, message, body, url, method, tag);
    }

    public final void setResultListener(ApiPostResultListener listener) {
        setOnResultListener(listener::onResult);
    }
}
