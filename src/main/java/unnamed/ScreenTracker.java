// Records that a module's screen was opened, in the local analytics log.
package unnamed;

import android.content.Context;

public class ScreenTracker {

    public static void track(Context context, String moduleId, String source) {
        Analytics.record("Screen", context == null ? null : context.getClass().getSimpleName(), moduleId, source);
    }
}
