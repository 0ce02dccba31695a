/*
 * Holds one employee's performance figures as strings, plus a list of module entries. dataSetter
 * fills the scalar fields from JSON and then builds an MDModuleListItem for each element of the
 * "ModuleList" array. Parceling writes the strings and then the list through MDModuleListItem's
 * own writeToParcel and CREATOR, so the two classes must stay in step.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MDMyPerformance implements Parcelable {

    private static final String TAG = MDMyPerformance.class.getSimpleName();
    public static final Creator<MDMyPerformance> CREATOR = new Creator<MDMyPerformance>() {
        @Override
        public MDMyPerformance createFromParcel(Parcel parcel) {
            return new MDMyPerformance(parcel);
        }

        @Override
        public MDMyPerformance[] newArray(int i) {
            return new MDMyPerformance[i];
        }
    };
    private String EmployeeID = "";
    private String ModuleAssigned = "";
    private String ModuleCompleted = "";
    private String PerformancePercentage = "";
    private String KeyResultAreaPercentage = "";
    private String IsSharing = "";
    /**
     * Starts empty rather than null, and dataSetter appends to it, so calling dataSetter twice on
     * one object adds the modules twice.
     */
    private ArrayList<MDModuleListItem> ModuleList = new ArrayList<MDModuleListItem>();

    public MDMyPerformance() {
    }

    public MDMyPerformance(Parcel parcel) {
        EmployeeID = parcel.readString();
        ModuleAssigned = parcel.readString();
        ModuleCompleted = parcel.readString();
        PerformancePercentage = parcel.readString();
        KeyResultAreaPercentage = parcel.readString();
        IsSharing = parcel.readString();
        // Reads the list back with MDModuleListItem.CREATOR, pairing with writeTypedList in
        // writeToParcel; this must stay the last read, after the six strings.
        ModuleList = parcel.createTypedArrayList(MDModuleListItem.CREATOR);
    }

    /**
     * Scalar keys are copied only when present and not JSON null. Any exception is printed and
     * swallowed, leaving what was set before it.
     */
    public void dataSetter(JsonObject json) {
        try {
            if (json.has("EmployeeID") && !json.get("EmployeeID").isJsonNull())
                EmployeeID = json.get("EmployeeID").getAsString();

            if (json.has("ModuleAssigned") && !json.get("ModuleAssigned").isJsonNull())
                ModuleAssigned = json.get("ModuleAssigned").getAsString();

            if (json.has("ModuleCompleted") && !json.get("ModuleCompleted").isJsonNull())
                ModuleCompleted = json.get("ModuleCompleted").getAsString();

            if (json.has("PerformancePercentage") && !json.get("PerformancePercentage").isJsonNull())
                PerformancePercentage = json.get("PerformancePercentage").getAsString();

            if (json.has("KeyResultAreaPercentage") && !json.get("KeyResultAreaPercentage").isJsonNull())
                KeyResultAreaPercentage = json.get("KeyResultAreaPercentage").getAsString();

            if (json.has("IsSharing") && !json.get("IsSharing").isJsonNull())
                IsSharing = json.get("IsSharing").getAsString();

            // Unlike the keys above, this has no has() check. A missing "ModuleList" makes get
            // return null and the call throw, which the catch absorbs after the scalar fields are
            // already set.
            if (json.get("ModuleList").isJsonArray()) {
                JsonArray moduleListJsonArray = json.get("ModuleList").getAsJsonArray();
                MDModuleListItem bean;
                for (int jsonArrayLength = 0; jsonArrayLength < moduleListJsonArray.size(); jsonArrayLength++) {
                    bean = new MDModuleListItem();
                    // Each array element must be a JSON object. A non-object element throws, and
                    // the items added before it stay in the list.
                    bean.dataSetter(moduleListJsonArray.get(jsonArrayLength).getAsJsonObject());
                    ModuleList.add(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getIsSharing() {
        return IsSharing;
    }

    public String getKeyResultAreaPercentage() {
        return KeyResultAreaPercentage;
    }

    public String getModuleAssigned() {
        return ModuleAssigned;
    }

    public String getModuleCompleted() {
        return ModuleCompleted;
    }

    /**
     * Returns the object's own list, so changes made by the caller change this object.
     */
    public ArrayList<MDModuleListItem> getModuleList() {
        return ModuleList;
    }

    public String getPerformancePercentage() {
        return PerformancePercentage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(EmployeeID);
        parcel.writeString(ModuleAssigned);
        parcel.writeString(ModuleCompleted);
        parcel.writeString(PerformancePercentage);
        parcel.writeString(KeyResultAreaPercentage);
        parcel.writeString(IsSharing);
        parcel.writeTypedList(ModuleList);
    }
}
