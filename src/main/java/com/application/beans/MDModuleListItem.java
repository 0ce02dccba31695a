/*
 * Holds the title and completion flag of one entry in a module list as strings. dataSetter fills
 * it from a JSON object, and it travels between components as a Parcelable, with writeToParcel and
 * the Parcel constructor using the same two-field order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class MDModuleListItem implements Parcelable {

    private static final String TAG = MDModuleListItem.class.getSimpleName();
    public static final Creator<MDModuleListItem> CREATOR = new Creator<MDModuleListItem>() {
        @Override
        public MDModuleListItem createFromParcel(Parcel parcel) {
            return new MDModuleListItem(parcel);
        }

        @Override
        public MDModuleListItem[] newArray(int i) {
            return new MDModuleListItem[i];
        }
    };
    private String Title = "";
    private String IsCompleted = "";

    public MDModuleListItem() {
    }

    public MDModuleListItem(Parcel parcel) {
        Title = parcel.readString();
        IsCompleted = parcel.readString();
    }

    /**
     * Copies only keys that are present and not JSON null, so missing keys keep the current value.
     * A failed conversion is printed and swallowed.
     */
    public void dataSetter(JsonObject json) {
        try {
            if (json.has("Title") && !json.get("Title").isJsonNull())
                Title = json.get("Title").getAsString();

            if (json.has("IsCompleted") && !json.get("IsCompleted").isJsonNull())
                IsCompleted = json.get("IsCompleted").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsCompleted() {
        return IsCompleted;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Title comes before IsCompleted, matching the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Title);
        parcel.writeString(IsCompleted);
    }
}
