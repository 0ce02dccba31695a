// One API call off the main thread: sends the body to the URL (0 GET, 1 POST, 2 PUT, 3 DELETE)
// with the app's headers, optionally behind a progress dialog, and hands the reply to the
// listener on the main thread. The listener may be set right after execute: it is read only when
// the reply arrives.
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ApiRequestTask extends AsyncTask<String, Void, String[]> {

    /** The reply body; callers implement either name. */
    public interface ApiResultListener {
        default void onResult(String result) { onResponse(result); }

        default void onResponse(String result) { Logger.warn("ApiRequestTask", "reply not handled"); }
    }

    /** The reply body and the auth token the reply carried. */
    public interface OnResultListener {
        void onResult(String[] result);
    }

    public interface OnResponseListener {
        void onResponse(String result);
    }

    public final Context context;
    public final boolean showLoader;
    public final String message;
    public final Object body;
    public final String url;
    public final int method;
    public final String tag;
    public boolean silent;
    private OnResultListener listener;
    private ProgressDialog dialog;

    public ApiRequestTask(Context context, boolean showLoader, String message, Object body, String url, int method, String tag) {
        this.context = context;
        this.showLoader = showLoader;
        this.message = message;
        this.body = body;
        this.url = url;
        this.method = method;
        this.tag = tag;
    }

    public final void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public final void setResultListener(ApiResultListener listener) {
        setOnResultListener(result -> listener.onResult(result[0]));
    }

    public final void setOnResultListener(ApiResultListener listener) { setResultListener(listener); }

    public final void setListener(ApiResultListener listener) { setResultListener(listener); }

    public final void setApiResultListener(ApiResultListener listener) { setResultListener(listener); }

    public final void setOnResponseListener(OnResponseListener listener) {
        setOnResultListener(result -> listener.onResponse(result[0]));
    }

    public final void setCallback(OnResponseListener listener) { setOnResponseListener(listener); }

    /** No dialog is shown for a silent task. */
    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The request body as sent; subclasses build theirs here. */
    protected Object buildBody() {
        return body;
    }

    @Override
    protected void onPreExecute() {
        try {
            if (showLoader && !silent && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog = ProgressDialog.show(context, null, message, true, false);
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        return HttpClient2.execute(method, url, buildBody(), tag, HttpClient2.JSON, false, false);
    }

    @Override
    protected void onPostExecute(String[] result) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        try {
            if (listener != null) {
                listener.onResult(result);
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }
}
