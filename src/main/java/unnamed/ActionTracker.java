// A user's action on a post (read, like, share... ids from Actions), recorded in the local analytics log.
package unnamed;

import com.google.gson.JsonObject;

public class ActionTracker {

    public static JsonObject buildEvent(String moduleId, String category, String actionId, String broadcastId, String title) {
        JsonObject event = new JsonObject();
        event.addProperty("ModuleID", moduleId);
        event.addProperty("Category", category);
        event.addProperty("ActionID", actionId);
        event.addProperty("BroadcastID", broadcastId);
        event.addProperty("Title", title);
        return event;
    }

    public static void send(JsonObject event) {
        Analytics.record("Action", event);
    }
}
