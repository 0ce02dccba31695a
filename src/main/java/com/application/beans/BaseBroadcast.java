package com.application.beans;

import com.google.gson.JsonObject;

/** The fields every post type shares, read from the server's post object; Universal copies them. */
public class BaseBroadcast {

    protected JsonObject json = new JsonObject();
    private String BroadcastID = "", TagID = "", Title = "";
    private boolean IsRead;

    public void dataSetter(JsonObject json) {
        this.json = json;
        BroadcastID = EmployeeDetail.read(json, "BroadcastID");
        TagID = EmployeeDetail.read(json, "TagID");
        Title = EmployeeDetail.read(json, "Title");
        IsRead = Universal.truth(EmployeeDetail.read(json, "IsRead"));
    }

    /** The server object the fields came from. */
    public JsonObject getJson() { return json; }
    public String getBroadcastID() { return BroadcastID; }
    public String getTagID() { return TagID; }
    public String getTitle() { return Title; }
    public boolean getIsRead() { return IsRead; }
}
