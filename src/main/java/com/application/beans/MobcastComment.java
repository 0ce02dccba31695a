package com.application.beans;

import com.google.gson.JsonObject;

/** One comment on a post (or a forum reply) as the server sends it. */
public class MobcastComment {

    private String EntryID = "", Comment = "", EmployeeName = "", EmployeeProfilePictureURL = "", CreatedAt = "";
    private String CustomTimezoneTimestamp = "";

    public final void dataSetter(JsonObject json) {
        EntryID = EmployeeDetail.read(json, "EntryID");
        Comment = EmployeeDetail.read(json, "Comment");
        EmployeeName = EmployeeDetail.read(json, "EmployeeName");
        EmployeeProfilePictureURL = EmployeeDetail.read(json, "EmployeeProfilePictureURL");
        CreatedAt = EmployeeDetail.read(json, "CreatedAt");
        CustomTimezoneTimestamp = EmployeeDetail.read(json, "CustomTimezoneTimestamp");
    }

    public String getEntryID() { return EntryID; }
    public String getComment() { return Comment; }
    public String getEmployeeName() { return EmployeeName; }
    public String getEmployeeProfilePictureURL() { return EmployeeProfilePictureURL; }
    public String getCreatedAt() { return CreatedAt; }
    public String getCustomTimezoneTimestamp() { return CustomTimezoneTimestamp; }
}
