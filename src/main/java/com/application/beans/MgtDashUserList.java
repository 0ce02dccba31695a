/*
 * A dashboard employee row whose four strings start empty and are filled from a JsonObject by
 * dataSetter.
 */
package com.application.beans;

import com.google.gson.JsonObject;

/** One employee of the manager dashboard's user list: EmployeeID, EmployeeName, EmployeeDesignation, Team. */
public class MgtDashUserList {

    private String EmployeeID = "";
    private String EmployeeName = "";
    private String EmployeeDesignation = "";
    private String Team = "";

    /**
     * Missing or null keys keep their current value. Any exception, such as a null object or a
     * value getAsString can't read, is printed, and fields set before it keep their new values.
     */
    public void dataSetter(JsonObject jo) {
        try {
            if (jo.has("EmployeeID") && !jo.get("EmployeeID").isJsonNull()) EmployeeID = jo.get("EmployeeID").getAsString();
            if (jo.has("EmployeeName") && !jo.get("EmployeeName").isJsonNull()) EmployeeName = jo.get("EmployeeName").getAsString();
            if (jo.has("EmployeeDesignation") && !jo.get("EmployeeDesignation").isJsonNull()) EmployeeDesignation = jo.get("EmployeeDesignation").getAsString();
            if (jo.has("Team") && !jo.get("Team").isJsonNull()) Team = jo.get("Team").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getEmployeeDesignation() {
        return EmployeeDesignation;
    }

    public String getTeam() {
        return Team;
    }
}
