package com.application.beans;

import com.google.gson.JsonArray;

/** An announcement post (text, image, video, audio, document and stream types) with its comments. */
public class Announcement extends BaseBroadcast {

    /** The last comments as the server sends them. */
    public JsonArray getBroadcastComments() {
        return json.has("BroadcastComments") && json.get("BroadcastComments").isJsonArray()
                ? json.getAsJsonArray("BroadcastComments") : new JsonArray();
    }

    public String getTotalBroadcastComments() { return text("TotalBroadcastComments"); }

    /** The most recent comment(s) as JSON array text. */
    public String getRecentComment() { return raw("RecentComment"); }
}
