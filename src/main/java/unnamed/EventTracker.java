// Analytics events of the content screens (an action on a post), logged locally: no outside
// analytics service. buildEvent/createEvent make one, track/send/sendEvent log it.
package unnamed;

import android.os.Bundle;

/**
 * Every method is static and holds no state: events are Bundles built by buildEvent and written to
 * the log by track, which the other names call.
 */
public class EventTracker {

    static final String TAG = "EventTracker";

    /**
     * Each call stamps the event with the current wall-clock time in milliseconds under "Time", so
     * two builds of the same action differ at least there; null arguments are stored as null
     * values.
     */
    public static Bundle buildEvent(String moduleId, String category, String actionId, String contentId, String title) {
        Bundle event = new Bundle();
        event.putString("ModuleID", moduleId);
        event.putString("Category", category);
        event.putString("ActionID", actionId);
        event.putString("ContentID", contentId);
        event.putString("Title", title);
        event.putLong("Time", System.currentTimeMillis());
        return event;
    }

    /**
     * Same result as buildEvent.
     */
    public static Bundle createEvent(String moduleId, String category, String actionId, String contentId, String title) {
        return buildEvent(moduleId, category, actionId, contentId, title);
    }

    public static void track(Bundle event) {
        StringBuilder line = new StringBuilder();
        for (String key : event.keySet()) {
            // Entries are joined as "key=value" with ", " between them and nothing before the
            // first; an empty bundle logs an empty line.
            line.append(line.length() > 0 ? ", " : "").append(key).append('=').append(event.get(key));
        }
        Logger.info(TAG, line);
    }

    /**
     * send and sendEvent only call track, so each name produces the same log line.
     */
    public static void send(Bundle event) { track(event); }

    public static void sendEvent(Bundle event) { track(event); }
}
