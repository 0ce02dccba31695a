// A plain dialog in the app's dialog style, without a title bar; callers give it their layout.
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.kotak.bemore.R;

public class ThemeDialog extends AppCompatDialog {

    public ThemeDialog(Context context) {
        super(context, R.style.ViewsThemeDialog);
    }
}
