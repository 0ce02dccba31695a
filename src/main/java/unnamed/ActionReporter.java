// Another name for ActionTracker: post actions recorded in the local analytics log.
package unnamed;

import com.google.gson.JsonObject;

public class ActionReporter {

    public static JsonObject createEvent(String moduleId, String category, String actionId, String broadcastId, String title) {
        return ActionTracker.buildEvent(moduleId, category, actionId, broadcastId, title);
    }

    public static void report(JsonObject event) { ActionTracker.send(event); }

    public static void reportAction(String broadcastId, String moduleId, String category, String actionId, String text) {
        report(createEvent(moduleId, category, actionId, broadcastId, text));
    }
}
