// The activity events under the names the survey screen uses: EventLogger's.
package unnamed;

import com.google.gson.JsonObject;

public class EventQueue {

    public static JsonObject createEvent(String moduleId, String category, String action, String contentId, String title) {
        return EventLogger.createEvent(moduleId, category, action, contentId, title);
    }

    public static void enqueue(JsonObject event) { EventLogger.log(event); }
}
