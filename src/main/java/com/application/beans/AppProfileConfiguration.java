// What the profile screen shows (meta.AppProfileConfiguration of the profile reply).
package com.application.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Each switch is read through AppLanguage.text, so a missing or null key reads as "".
 */
public class AppProfileConfiguration {

    private final String ShowLogoutButton, ShowQRCode, ShowProfilePicture;
    private final JsonArray DisplayFields;

    public AppProfileConfiguration(JsonObject json) {
        ShowLogoutButton = AppLanguage.text(json, "ShowLogoutButton");
        ShowQRCode = AppLanguage.text(json, "ShowQRCode");
        ShowProfilePicture = AppLanguage.text(json, "ShowProfilePicture");
        // A missing or non-array DisplayFields becomes an empty array, so getDisplayFields never
        // returns null.
        DisplayFields = json.has("DisplayFields") && json.get("DisplayFields").isJsonArray()
                ? json.getAsJsonArray("DisplayFields") : new JsonArray();
    }

    public JsonArray getDisplayFields() { return DisplayFields; }
    public String getShowLogoutButton() { return ShowLogoutButton; }
    public String getShowQRCode() { return ShowQRCode; }
    public String getShowProfilePicture() { return ShowProfilePicture; }
}
