/*
 * Holds one team member's row (ID, name and two percentage strings), filled from a Gson object by
 * dataSetter and carried between Android components as a Parcelable. MDTeamPerformance builds
 * these items from its TeamMemberList array and writes them back with writeTypedList. For that
 * reason the Parcel constructor and writeToParcel must keep the same four-field order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class MDTeamMemberListItem implements Parcelable {

    private static final String TAG = MDTeamMemberListItem.class.getSimpleName();

    public static final Creator<MDTeamMemberListItem> CREATOR = new Creator<MDTeamMemberListItem>() {
        @Override
        public MDTeamMemberListItem createFromParcel(Parcel in) {
            return new MDTeamMemberListItem(in);
        }

        @Override
        public MDTeamMemberListItem[] newArray(int size) {
            return new MDTeamMemberListItem[size];
        }
    };

    /**
     * Fields start as empty strings, so a key that is absent from the JSON, or that holds JSON
     * null, leaves its getter returning "" rather than null.
     */
    private String          EmployeeID              ="";
    private String          EmployeeName            ="";
    private String          CompletionPercentage    ="";
    private String          KRAPercentage           ="";

    public MDTeamMemberListItem() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; reordering either
     * side shifts every value into the wrong field.
     */
    public MDTeamMemberListItem(Parcel in) {
        EmployeeID = in.readString();
        EmployeeName = in.readString();
        CompletionPercentage = in.readString();
        KRAPercentage = in.readString();
    }

    /**
     * Each key is copied only when present and not JSON null, and getAsString turns numbers into
     * text, so a CompletionPercentage of 75 is stored as "75". An object or array value throws
     * into the catch, and fields set before it keep their new values.
     */
    public void dataSetter(JsonObject jo){
        try{

            if(jo.has("EmployeeID") && !jo.get("EmployeeID").isJsonNull()){
                this.EmployeeID = jo.get("EmployeeID").getAsString();
            }

            if(jo.has("EmployeeName") && !jo.get("EmployeeName").isJsonNull()){
                this.EmployeeName = jo.get("EmployeeName").getAsString();
            }

            if(jo.has("CompletionPercentage") && !jo.get("CompletionPercentage").isJsonNull()){
                this.CompletionPercentage = jo.get("CompletionPercentage").getAsString();
            }

            if(jo.has("KRAPercentage") && !jo.get("KRAPercentage").isJsonNull()){
                this.KRAPercentage = jo.get("KRAPercentage").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompletionPercentage() {
        return CompletionPercentage;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getKRAPercentage() {
        return KRAPercentage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EmployeeID);
        dest.writeString(EmployeeName);
        dest.writeString(CompletionPercentage);
        dest.writeString(KRAPercentage);
    }
}
