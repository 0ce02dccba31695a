// A message dialog with one OK button that tells its callback when it has closed.
package com.application.ui.materialdialog;

import android.content.Context;
import android.content.DialogInterface;

import com.kotak.bemore.R;

/**
 * OK closes it through MaterialDialog's button handling.
 */
public class AppDialog extends MaterialDialog {

    public AppDialog(Context context, CharSequence message, final DialogCallback callback) {
        super(new Builder(context).content(message).positiveText(context.getString(R.string.views_ok)));
        // Runs on every close: OK, back, or a tap outside.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null callback is allowed; the dialog then just closes.
                if (callback != null) {
                    callback.onDialogClosed(AppDialog.this);
                }
            }
        });
    }

    public interface DialogCallback {
        void onDialogClosed(AppDialog dialog);
    }
}
