// A screen that is handed on as the Context of its requests and dialogs (the attendance web module).
package unnamed;

import com.application.ui.activity.BaseActivity;

public class ActivityContext extends BaseActivity {
}
