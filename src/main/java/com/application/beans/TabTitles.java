// A bottom tab's title ({TabTitle, Languages:[{LanguageID, TabTitle}]}), from the modules reply's meta.TabTitles.
package com.application.beans;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TabTitles {

    private String TabTitle;
    private ArrayList<AppLanguage> Languages;

    public void dataSetter(JsonObject json) {
        TabTitle = AppLanguage.text(json, "TabTitle");
        Languages = AppLanguage.listOf(json.get("Languages"));
    }

    public String getTabTitle() { return TabTitle; }
    public ArrayList<AppLanguage> getLanguages() { return Languages; }
}
