// The progress dialog under the name the home and profile screens use.
package unnamed;

import android.content.Context;

public class LoaderDialog extends LoadingDialog {

    public LoaderDialog(Context context) {
        super(context);
    }
}
