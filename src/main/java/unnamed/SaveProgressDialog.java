// The progress dialog under the name the capture form uses while it saves.
package unnamed;

import android.content.Context;

public class SaveProgressDialog extends LoadingDialog {

    public SaveProgressDialog(Context context) {
        super(context);
    }
}
