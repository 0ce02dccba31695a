/*
 * Holds one coloured label with display text and a value, filled from JSON by dataSetter and
 * passed as a Parcelable. ManagerDashboard builds lists of it from both its Signal and YearMonth
 * arrays.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class ManagerDashboardSignalYearMonth implements Parcelable {

    private static final String TAG = ManagerDashboardSignalYearMonth.class.getSimpleName();

    public static final Creator<ManagerDashboardSignalYearMonth> CREATOR = new Creator<ManagerDashboardSignalYearMonth>() {
        @Override
        public ManagerDashboardSignalYearMonth createFromParcel(Parcel in) {
            return new ManagerDashboardSignalYearMonth(in);
        }

        @Override
        public ManagerDashboardSignalYearMonth[] newArray(int size) {
            return new ManagerDashboardSignalYearMonth[size];
        }
    };

    /**
     * Empty defaults mean a missing Color stays "" and never receives the '#' prefix.
     */
    private String Color="";
    private String Display="";
    private String Value="";


    public ManagerDashboardSignalYearMonth() {
    }

    /**
     * Reads Color, Display and Value in the same order writeToParcel writes them.
     */
    public ManagerDashboardSignalYearMonth(Parcel in) {
        Color = in.readString();
        Display = in.readString();
        Value = in.readString();
    }

    public void dataSetter(JsonObject jo){
        try{

            if(jo.has("Color") && !jo.get("Color").isJsonNull()){
                this.Color = jo.get("Color").getAsString();
                // Adds a leading '#' only when the text has none: "FF0000" becomes "#FF0000",
                // while "#FF0000" stays unchanged. The check uses contains, not startsWith, so a
                // '#' in any position stops the prefix.
                if(!this.Color.contains("#"))
                    this.Color="#"+this.Color;
            }

            if(jo.has("Display") && !jo.get("Display").isJsonNull()){
                this.Display = jo.get("Display").getAsString();
            }

            if(jo.has("Value") && !jo.get("Value").isJsonNull()){
                this.Value = jo.get("Value").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColor() {
        return Color;
    }

    public String getDisplay() {
        return Display;
    }

    public String getValue() {
        return Value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Color);
        dest.writeString(Display);
        dest.writeString(Value);
    }
}
