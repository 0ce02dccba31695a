/*
 * Reads one leaderboard row from JSON, mapping Ranking, EmployeeName, TotalPoints and
 * EmployeeProfilePictureURL onto its four text fields. Every field starts as "", so a row never
 * filled reads empty.
 */
package com.application.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One row of a custom leaderboard (DataList / SelfData): rank, name, points and picture. */
public class CustomLeaders {
    private String Rank = "", Name = "", Points = "", ImageUrl = "";

    public final void dataSetter(JsonObject json) {
        Rank = text(json, "Ranking");
        Name = text(json, "EmployeeName");
        Points = text(json, "TotalPoints");
        ImageUrl = text(json, "EmployeeProfilePictureURL");
    }

    /**
     * A missing key or a JSON null gives "". Any other value goes through getAsString, e.g.
     * {"Ranking":3} gives "3".
     */
    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public String getRank() { return Rank; }
    public String getName() { return Name; }
    public String getPoints() { return Points; }
    public String getImageUrl() { return ImageUrl; }
}
