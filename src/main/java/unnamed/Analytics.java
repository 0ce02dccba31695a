// The app's analytics: screens and events are recorded in the local log only (no outside service).
// MixPanel, ScreenTracker, TrackingManager, ActionTracker and ActionReporter all record through here.
package unnamed;

import android.content.Context;

public class Analytics {

    private static final String TAG = "Analytics";

    /** Writes one entry: the event name and its non-null details. */
    public static void record(String event, Object... details) {
        StringBuilder text = new StringBuilder(event);
        for (Object detail : details) {
            if (detail != null) {
                text.append(" | ").append(detail);
            }
        }
        Logger.info(TAG, text);
    }

    public static void trackScreen(String screen, Context context) {
        record("Screen", screen, context == null ? null : context.getClass().getSimpleName());
    }

    public static void logScreen(String screen, Context context) { trackScreen(screen, context); }

    public static void trackEvent(String event, String action) {
        record(event, action);
    }

    public static void logEvent(String event, String action) { trackEvent(event, action); }
}
