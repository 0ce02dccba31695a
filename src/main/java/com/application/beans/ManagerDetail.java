/*
 * Holds a manager's two ID strings and name, read from JSON and passed as a Parcelable. dataSetter
 * accepts either the imported JsonObject type or a Gson JsonObject. The first form turns its
 * argument into text with toString, parses that text with Gson and passes the result to the second
 * form, which copies each key that is present and not null.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonObject;

public class ManagerDetail implements Parcelable {

    private static final String TAG = ManagerDetail.class.getSimpleName();
    private String          EmployeeID              ="";
    private String          EmployeeEmployeeID      ="";
    private String          EmployeeName            ="";

    public static final Parcelable.Creator<ManagerDetail> CREATOR = new Parcelable.Creator<ManagerDetail>() {

        @Override
        public ManagerDetail createFromParcel(Parcel source) {
            return new ManagerDetail(source);
        }

        @Override
        public ManagerDetail[] newArray(int size) {
            return new ManagerDetail[size];
        }
    };

    public ManagerDetail(){
    }

    /**
     * Reads EmployeeID, EmployeeEmployeeID and EmployeeName in the order writeToParcel writes
     * them.
     */
    public ManagerDetail(Parcel in){
        EmployeeID             = in.readString();
        EmployeeEmployeeID     = in.readString();
        EmployeeName           = in.readString();
    }

    public void dataSetter(JsonObject jo){

        // Copying through text lets one parsing routine serve both object types; if the text is
        // not a JSON object, getAsJsonObject throws here, outside any try.
        com.google.gson.JsonObject job = com.google.gson.JsonParser.parseString(jo.toString()).getAsJsonObject();

        dataSetter(job);
    }

    public void dataSetter(com.google.gson.JsonObject jo){
        // A value that cannot be read as a string throws into the catch, leaving the later fields
        // at their earlier values.
        try{

            if(jo.has("EmployeeID") && !jo.get("EmployeeID").isJsonNull()){
                this.EmployeeID = jo.get("EmployeeID").getAsString();
            }

            if(jo.has("EmployeeEmployeeID") && !jo.get("EmployeeEmployeeID").isJsonNull()){
                this.EmployeeEmployeeID = jo.get("EmployeeEmployeeID").getAsString();
            }

            if(jo.has("EmployeeName") && !jo.get("EmployeeName").isJsonNull()){
                this.EmployeeName = jo.get("EmployeeName").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmployeeEmployeeID() {
        return EmployeeEmployeeID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EmployeeID);
        dest.writeString(EmployeeEmployeeID);
        dest.writeString(EmployeeName);
    }

    }
