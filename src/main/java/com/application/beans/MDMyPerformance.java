package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.gs1;
import unnamed.qs1;

/**
 * Parcelable performance summary. Counts and percentages stay as the strings received, and
 * ModuleList holds the per-module entries.
 */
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
    private ArrayList<MDModuleListItem> ModuleList = new ArrayList<MDModuleListItem>();

    public MDMyPerformance() {
    }

    /**
     * Must mirror writeToParcel: six strings, then the typed list read with
     * MDModuleListItem.CREATOR.
     */
    public MDMyPerformance(Parcel parcel) {
        EmployeeID = parcel.readString();
        ModuleAssigned = parcel.readString();
        ModuleCompleted = parcel.readString();
        PerformancePercentage = parcel.readString();
        KeyResultAreaPercentage = parcel.readString();
        IsSharing = parcel.readString();
        ModuleList = parcel.createTypedArrayList(MDModuleListItem.CREATOR);
    }

    /**
     * Scalar fields change only when both checks on their key pass. Module entries are appended,
     * so calling this twice on one object doubles the list. An exception stops the loop, and
     * entries already added are kept.
     */
    public void dataSetter(qs1 json) {
        try {
            if (json.A("EmployeeID") && !json.w("EmployeeID").n())
                EmployeeID = json.w("EmployeeID").j();

            if (json.A("ModuleAssigned") && !json.w("ModuleAssigned").n())
                ModuleAssigned = json.w("ModuleAssigned").j();

            if (json.A("ModuleCompleted") && !json.w("ModuleCompleted").n())
                ModuleCompleted = json.w("ModuleCompleted").j();

            if (json.A("PerformancePercentage") && !json.w("PerformancePercentage").n())
                PerformancePercentage = json.w("PerformancePercentage").j();

            if (json.A("KeyResultAreaPercentage") && !json.w("KeyResultAreaPercentage").n())
                KeyResultAreaPercentage = json.w("KeyResultAreaPercentage").j();

            if (json.A("IsSharing") && !json.w("IsSharing").n())
                IsSharing = json.w("IsSharing").j();

            if (json.w("ModuleList").m()) {
                gs1 moduleListJsonArray = json.w("ModuleList").e();
                MDModuleListItem bean;
                for (int jsonArrayLength = 0; jsonArrayLength < moduleListJsonArray.size(); jsonArrayLength++) {
                    bean = new MDModuleListItem();
                    // Errors inside an entry's own dataSetter are caught there, so that entry is
                    // still added with whatever fields it got.
                    bean.dataSetter(moduleListJsonArray.t(jsonArrayLength).g());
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
     * Returns the field itself, so changes made through it alter this object.
     */
    public ArrayList<MDModuleListItem> getModuleList() {
        return ModuleList;
    }

    public String getPerformancePercentage() {
        return PerformancePercentage;
    }

    /**
     * The typed list must stay last, matching the constructor.
     */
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
