// Another name for ActionTracker: post actions recorded in the local analytics log; reportAction
// sends a statistics action to the server.
package unnamed;

import com.google.gson.JsonObject;

public class ActionReporter {

    public static JsonObject createEvent(String moduleId, String category, String actionId, String broadcastId, String title) {
        return ActionTracker.buildEvent(moduleId, category, actionId, broadcastId, title);
    }

    public static void report(JsonObject event) { ActionTracker.send(event); }

    /** A statistics action (award congratulate/message) sent to the server through AppFlags. */
    public static void reportAction(String broadcastId, String moduleId, String category, String actionId, String text) {
        AppFlags.reportAction(broadcastId, moduleId, category, actionId, text);
    }
}
