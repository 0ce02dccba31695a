package com.application.beans;

import com.google.gson.JsonObject;

/** One post's entry in a bulk comments reply: its ids, its comment total and its comments (JSON text). */
public class BulkComment {

    private String ModuleID = "", BroadcastID = "", TotalBroadcastComments = "0", BroadcastComments = "[]";

    public final void dataSetter(JsonObject json) {
        ModuleID = EmployeeDetail.read(json, "ModuleID");
        BroadcastID = EmployeeDetail.read(json, "BroadcastID");
        TotalBroadcastComments = EmployeeDetail.read(json, "TotalBroadcastComments");
        if (json.has("BroadcastComments")) BroadcastComments = json.get("BroadcastComments").toString();
    }

    public String getModuleID() { return ModuleID; }
    public String getBroadcastID() { return BroadcastID; }
    public String getTotalBroadcastComments() { return TotalBroadcastComments; }
    public String getBroadcastComments() { return BroadcastComments; }
}
