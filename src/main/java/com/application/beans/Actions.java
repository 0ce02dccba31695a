/*
 * Maps statistics action names to the ids the server expects, and falls back to the name itself
 * when no id is known. dataSetter fills one shared map on the single static instance. Each getter
 * sends a fixed name through id(), which checks the JSON text from getApplicationActionId first,
 * then the map, then the name.
 */
package com.application.beans;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics action ids the server expects (the modules reply's meta "StatisticsActions":
 * action name -> id), as sign-in stores them (setApplicationActionId). Until the server names one,
 * the action's own name is sent.
 */
public class Actions {

    private static final Actions INSTANCE = new Actions();
    private final Map<String, String> ids = new HashMap<>();

    public static Actions getInstance() {
        return INSTANCE;
    }

    public final void dataSetter(JsonObject statisticsActions) {
        for (Map.Entry<String, JsonElement> entry : statisticsActions.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                // Only primitive values are kept, so arrays, objects and JSON nulls are skipped. A
                // key seen again overwrites the earlier id.
                ids.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    private String id(String name) {
        // The stored text is parsed again on every call, so a lookup always sees the current
        // stored ids. Text that is not a JSON object makes getAsJsonObject throw.
        JsonElement stored = JsonParser.parseString(ApplicationLoader.getInstance().getPreferenceStore().getApplicationActionId()).getAsJsonObject().get(name);
        String id = stored != null ? stored.getAsString() : ids.get(name);
        // With stored {"Like":"7"}, getLike() gives "7". With neither a stored id nor a mapped
        // one, it gives "Like".
        return id != null ? id : name;
    }

    public final String getRead() { return id("Read"); }
    public final String getIsRead() { return id("IsRead"); }
    public final String getLike() { return id("Like"); }
    public final String getShare() { return id("Share"); }
    public final String getDelivered() { return id("Delivered"); }
    public final String getView() { return id("View"); }
    public final String getAccept() { return id("Accept"); }
    public final String getDecline() { return id("Decline"); }
    public final String getCanceled() { return id("Canceled"); }
    public final String getAttended() { return id("Attended"); }
    public final String getMessage() { return id("Message"); }
    public final String getWish() { return id("Wish"); }
    public final String getCongratulate() { return id("Congratulate"); }
    public final String getActionButtonClicked() { return id("ActionButtonClicked"); }
    public final String getLink() { return id("Link"); }
    public final String getAttempt() { return id("Attempt"); }
    public final String getScoredPoints() { return id("ScoredPoints"); }
    public final String getTodoApprovalStatus() { return id("TodoApprovalStatus"); }
}
