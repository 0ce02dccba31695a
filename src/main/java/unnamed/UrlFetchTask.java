// An ApiRequestTask for a background fetch; showError toasts a failed connection unless silent.
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class UrlFetchTask extends ApiRequestTask {

    public interface ResultListener {
        void onResult(String result);
    }

    /**
     * Decides, together with the inherited silent flag, whether a failed fetch shows a toast.
     */
    public final boolean showError;

    public UrlFetchTask(Context context, boolean showLoader, String message, Object body, String url, int method, boolean showError, String tag) {
        super(context, showLoader, message, body, url, method, tag);
        this.showError = showError;
    }

    public final void setListener(ResultListener listener) {
        setOnResultListener(result -> {
            // A null result[0] counts as a failed connection. The toast shows only when showError
            // is true and silent is false.
            if (result[0] == null && showError && !silent) {
                Toast.makeText(context, "Unable to connect. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // Runs after a failure too, with null, so the listener must cope with a missing
            // result.
            listener.onResult(result[0]);
        });
    }
}
