/*
 * Holds the content dashboard reply as one JsonObject and reads each value from it when a getter
 * is called, with a fallback for a missing or null key. The summary and overview flags accept
 * either "true" or "1". Parcelling writes the whole object as one JSON string, and the CREATOR
 * parses that string back through dataSetter, so the JSON travels through a Parcel unchanged.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The content dashboard's reply (content-dashboard/{user} data): which tabs show and their titles,
 * the Summary rows [{Title, Value}] and the Overview rows [{ModuleName, Total, Read}] (kept as JSON
 * text so they parcel as strings).
 */
public class MgtDashContentConfig implements Parcelable {

    /**
     * Mirrors writeToParcel by reading one string; if that text is not a JSON object, Gson's
     * getAsJsonObject throws.
     */
    public static final Creator<MgtDashContentConfig> CREATOR = new Creator<MgtDashContentConfig>() {
        @Override
        public MgtDashContentConfig createFromParcel(Parcel in) {
            MgtDashContentConfig c = new MgtDashContentConfig();
            c.dataSetter(JsonParser.parseString(in.readString()).getAsJsonObject());
            return c;
        }

        @Override
        public MgtDashContentConfig[] newArray(int size) {
            return new MgtDashContentConfig[size];
        }
    };

    private JsonObject data = new JsonObject();

    public void dataSetter(JsonObject jo) {
        // A null object becomes an empty one, so every getter then returns its fallback instead of
        // failing.
        data = jo == null ? new JsonObject() : jo;
    }

    private String text(String key, String fallback) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : fallback;
    }

    public boolean getShowSummaryScreen() {
        // Accepts "true" in any letter case, or "1". For example, "TRUE" gives true, while a
        // missing key falls back to "false" and gives false.
        return text("ShowSummaryScreen", "false").equalsIgnoreCase("true") || text("ShowSummaryScreen", "").equals("1");
    }

    public String getSummaryScreenTitle() {
        return text("SummaryScreenTitle", "Summary");
    }

    public boolean getShowOverviewScreen() {
        return text("ShowOverviewScreen", "false").equalsIgnoreCase("true") || text("ShowOverviewScreen", "").equals("1");
    }

    public String getOverviewScreenTitle() {
        return text("OverviewScreenTitle", "Overview");
    }

    public JsonArray getSummary() {
        // When the key is missing or not an array, a fresh empty array comes back. Otherwise the
        // array inside data is returned, so edits to it change what is later parcelled.
        return data.has("Summary") && data.get("Summary").isJsonArray() ? data.getAsJsonArray("Summary") : new JsonArray();
    }

    public JsonArray getOverview() {
        return data.has("Overview") && data.get("Overview").isJsonArray() ? data.getAsJsonArray("Overview") : new JsonArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data.toString());
    }
}
