/*
 * Holds the title of one tab as a string. dataSetter sets it from the "TabTitle" key only when
 * that key is present and not JSON null, and the object moves between components as a Parcelable.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class MDTabFilter implements Parcelable {

    private static final String TAG = MDTabFilter.class.getSimpleName();
    public static final Creator<MDTabFilter> CREATOR = new Creator<MDTabFilter>() {
        @Override
        public MDTabFilter createFromParcel(Parcel parcel) {
            return new MDTabFilter(parcel);
        }

        @Override
        public MDTabFilter[] newArray(int i) {
            return new MDTabFilter[i];
        }
    };
    private String TabTitle = "";

    public MDTabFilter() {
    }

    public MDTabFilter(Parcel parcel) {
        TabTitle = parcel.readString();
    }

    /**
     * A missing or null "TabTitle" leaves the current title, which is "" on a new object. A
     * conversion error is printed and swallowed.
     */
    public void dataSetter(JsonObject json) {
        try {
            if (json.has("TabTitle") && !json.get("TabTitle").isJsonNull())
                TabTitle = json.get("TabTitle").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTabTitle() {
        return TabTitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(TabTitle);
    }
}
