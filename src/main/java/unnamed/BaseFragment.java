// The app's base Fragment: the host activity, a hook run on every resume, the themed button.
package unnamed;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.ui.activity.BaseActivity;

public class BaseFragment extends Fragment {

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume2();
    }

    /** Run after each resume; pages attach their listeners and reload here. */
    public void onResume2() {
    }

    public final void applyButtonStyle(TextView button) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).applyButtonStyle(button);
        }
    }
}
