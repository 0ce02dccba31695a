// A language the user can pick (LanguageID, LanguageName), or a tab title in one language (TabTitle).
package com.application.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AppLanguage {

    private String LanguageID, LanguageName, TabTitle;

    public AppLanguage(JsonObject json) {
        LanguageID = text(json, "LanguageID");
        LanguageName = text(json, "LanguageName");
        TabTitle = text(json, "TabTitle");
    }

    static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** The entries of a JSON array of languages; an unreadable value gives none. */
    public static ArrayList<AppLanguage> listOf(JsonElement array) {
        ArrayList<AppLanguage> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(new AppLanguage(e.getAsJsonObject()));
            }
        }
        return list;
    }

    public String getLanguageID() { return LanguageID; }
    public String getLanguageName() { return LanguageName; }
    public String getTabTitle() { return TabTitle; }

    /** The spinner shows the language's name. */
    @Override
    public String toString() { return LanguageName; }
}
