/*
 * Holds a team's module counts, a performance percentage, a sharing flag and a list of
 * MDTeamMemberListItem rows, filled from JSON by dataSetter and passed between components as a
 * Parcelable. ManagerDashboardV2 creates one and fills it from its TeamPerformance object.
 * dataSetter sets the four scalar strings first, then builds one item per array element by calling
 * each item's own dataSetter.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MDTeamPerformance implements Parcelable {

    private static final String TAG = MDTeamPerformance.class.getSimpleName();

    public static final Creator<MDTeamPerformance> CREATOR = new Creator<MDTeamPerformance>() {
        @Override
        public MDTeamPerformance createFromParcel(Parcel in) {
            return new MDTeamPerformance(in);
        }

        @Override
        public MDTeamPerformance[] newArray(int size) {
            return new MDTeamPerformance[size];
        }
    };

    private String ModuleAssigned="";
    private String ModuleCompleted="";
    private String PerformancePercentage="";
    private String IsSharing="";
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when no member
     * array was parsed.
     */
    private ArrayList<MDTeamMemberListItem> TeamMemberList=new ArrayList<>();

    public MDTeamPerformance() {
    }

    /**
     * Field order mirrors writeToParcel; the member list is rebuilt through
     * MDTeamMemberListItem.CREATOR, matching the writeTypedList call on the writing side.
     */
    public MDTeamPerformance(Parcel in) {
        ModuleAssigned = in.readString();
        ModuleCompleted = in.readString();
        PerformancePercentage = in.readString();
        IsSharing = in.readString();
        TeamMemberList = in.createTypedArrayList(MDTeamMemberListItem.CREATOR);
    }

    public void dataSetter(JsonObject jo){
        try{

            if(jo.has("ModuleAssigned") && !jo.get("ModuleAssigned").isJsonNull()){
                this.ModuleAssigned = jo.get("ModuleAssigned").getAsString();
            }

            if(jo.has("ModuleCompleted") && !jo.get("ModuleCompleted").isJsonNull()){
                this.ModuleCompleted = jo.get("ModuleCompleted").getAsString();
            }

            if(jo.has("PerformancePercentage") && !jo.get("PerformancePercentage").isJsonNull()){
                this.PerformancePercentage = jo.get("PerformancePercentage").getAsString();
            }

            if(jo.has("IsSharing") && !jo.get("IsSharing").isJsonNull()){
                this.IsSharing = jo.get("IsSharing").getAsString();
            }

            // The four strings are assigned before this block, so if reading TeamMemberList or one
            // of its elements throws, they keep their parsed values and only the list stays
            // partial.
            if(jo.get("TeamMemberList").isJsonArray()){

                JsonArray ja=jo.get("TeamMemberList").getAsJsonArray();

                for(int i=0;i<ja.size();i++){

                    MDTeamMemberListItem item=new MDTeamMemberListItem();

                    item.dataSetter(ja.get(i).getAsJsonObject());

                    // Items are appended to the existing list, so calling dataSetter twice on one
                    // object lists each member twice.
                    this.TeamMemberList.add(item);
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

    public String getIsSharing() {
        return IsSharing;
    }

    public String getModuleAssigned() {
        return ModuleAssigned;
    }

    public String getModuleCompleted() {
        return ModuleCompleted;
    }

    public String getPerformancePercentage() {
        return PerformancePercentage;
    }

    public ArrayList<MDTeamMemberListItem> getTeamMemberList() {
        return TeamMemberList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ModuleAssigned);
        dest.writeString(ModuleCompleted);
        dest.writeString(PerformancePercentage);
        dest.writeString(IsSharing);
        dest.writeTypedList(TeamMemberList);
    }
}
