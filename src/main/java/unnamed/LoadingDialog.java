// A small progress dialog: a spinner and a message, with optional colours, position and a success mark.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.kotak.bemore.R;

public class LoadingDialog extends AppCompatDialog {

    public static final String TAG = "LoadingDialog";
    /** How long the success mark stays before the dialog closes. */
    public static final long SUCCESS_MS = 1000;

    private final View root;
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_dialog, null);
        message = root.findViewById(R.id.viewsLoadingMessage);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public final void setMessage(CharSequence text) {
        message.setText(text);
    }

    public final void setTextColor(int color) {
        message.setTextColor(color);
    }

    public final void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    /** Shows a strip of this colour along the top. */
    public final void setHeaderColor(int color) {
        View header = root.findViewById(R.id.viewsLoadingHeader);
        header.setBackgroundColor(color);
        header.setVisibility(View.VISIBLE);
    }

    /** Places the dialog this many pixels from the top of the screen. */
    public final void setOffset(int y) {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = y;
            getWindow().setAttributes(params);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** Swaps the spinner for a success mark, then closes after SUCCESS_MS. */
    public final void showSuccess() {
        root.findViewById(R.id.viewsLoadingProgress).setVisibility(View.GONE);
        root.findViewById(R.id.viewsLoadingSuccess).setVisibility(View.VISIBLE);
        if (!isShowing()) {
            show();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                    root.findViewById(R.id.viewsLoadingProgress).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.viewsLoadingSuccess).setVisibility(View.GONE);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }, SUCCESS_MS);
    }
}
