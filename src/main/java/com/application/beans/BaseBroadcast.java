package com.application.beans;

import com.google.gson.JsonObject;

/**
 * The fields every post type shares. The bean keeps the server's post object and reads and writes
 * its keys; Universal copies the object (setCommonProperties).
 */
public class BaseBroadcast {

    protected JsonObject json = new JsonObject();

    public void dataSetter(JsonObject json) {
        this.json = json;
    }

    /** A key's text; "" when it is missing or null. */
    protected final String text(String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    /** A key's value as text, arrays and objects as JSON text; "" when missing. */
    protected final String raw(String key) {
        return !json.has(key) || json.get(key).isJsonNull() ? ""
                : json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : json.get(key).toString();
    }

    protected final void put(String key, String value) {
        json.addProperty(key, value);
    }

    /** The server object the fields come from. */
    public JsonObject getJson() { return json; }
    public String getModuleID() { return text("ModuleID"); }
    public void setModuleID(String value) { put("ModuleID", value); }
    public String getBroadcastID() { return text("BroadcastID"); }
    public void setBroadcastID(String value) { put("BroadcastID", value); }
    public String getTagID() { return text("TagID"); }
    public void setTagID(String value) { put("TagID", value); }
    public String getTitle() { return text("Title"); }
    public void setTitle(String value) { put("Title", value); }
    public String getType() { return text("Type"); }
    public void setType(String value) { put("Type", value); }
    public String getBy() { return text("By"); }
    public void setBy(String value) { put("By", value); }
    public String getSentDate() { return text("SentDate"); }
    public void setSentDate(String value) { put("SentDate", value); }
    public String getSentTime() { return text("SentTime"); }
    public void setSentTime(String value) { put("SentTime", value); }
    public String getUnixTimestamp() { return text("UnixTimestamp"); }
    public void setUnixTimestamp(String value) { put("UnixTimestamp", value); }
    public String getViewCount() { return text("ViewCount"); }
    public void setViewCount(String value) { put("ViewCount", value); }
    public String getLikeCount() { return text("LikeCount"); }
    public void setLikeCount(String value) { put("LikeCount", value); }
    public boolean getIsRead() { return Universal.truth(text("IsRead")); }
    public void setIsRead(boolean value) { put("IsRead", String.valueOf(value)); }
    public boolean getIsLike() { return Universal.truth(text("IsLiked")); }
    public void setIsLike(boolean value) { put("IsLiked", String.valueOf(value)); }
}
