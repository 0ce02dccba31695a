// The app's activity events (like, read...): built from the post and action and written to the
// local analytics log.
package unnamed;

import com.google.gson.JsonObject;

public class EventLogger {

    public static JsonObject createEvent(String moduleId, String category, String action, String contentId, String title) {
        JsonObject event = new JsonObject();
        event.addProperty("ModuleID", moduleId);
        event.addProperty("Category", category);
        event.addProperty("Action", action);
        event.addProperty("BroadcastID", contentId);
        event.addProperty("Title", title);
        event.addProperty("Timestamp", System.currentTimeMillis());
        return event;
    }

    public static void log(JsonObject event) {
        Analytics.record("Event", event.toString());
    }
}
