/*
 * Keeps the manager dashboard payload as raw JSON text. dataSetter stores the DataList, Signal and
 * YearMonth arrays as strings, and the list getters re-parse that text into fresh MgrDashData or
 * ManagerDashboardSignalYearMonth objects on every call. Because only plain strings are held, the
 * object parcels as four writeString calls. Each getter builds a new list, so changes made to a
 * returned item are not kept here.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ManagerDashboard implements Parcelable {

    private static final String TAG=ManagerDashboard.class.getSimpleName();

    public static final Creator<ManagerDashboard> CREATOR = new Creator<ManagerDashboard>() {
        @Override
        public ManagerDashboard createFromParcel(Parcel in) {
            return new ManagerDashboard(in);
        }

        @Override
        public ManagerDashboard[] newArray(int size) {
            return new ManagerDashboard[size];
        }
    };

    private String ShowMonthPicker="";
    /**
     * The array fields default to "[]" so the getters yield an empty list when dataSetter never
     * received that key.
     */
    private String DataList="[]";
    private String Signal="[]";
    private String YearMonth="[]";

    public ManagerDashboard() {
    }

    public ManagerDashboard(Parcel in) {
        ShowMonthPicker = in.readString();
        DataList = in.readString();
        Signal = in.readString();
        YearMonth = in.readString();
    }

    public void dataSetter(JsonObject jo){
        try{

            if(jo.has("ShowMonthPicker") && !jo.get("ShowMonthPicker").isJsonNull()){
                this.ShowMonthPicker = jo.get("ShowMonthPicker").getAsString();
            }

            // Only a real JSON array is kept; a string or object under DataList is ignored and the
            // previous text stays, so the text set here always parses as an array in getDataList.
            if(jo.has("DataList") && !jo.get("DataList").isJsonNull() && jo.get("DataList").isJsonArray()){
                this.DataList = jo.get("DataList").getAsJsonArray().toString();
            }

            if(jo.has("Signal") && !jo.get("Signal").isJsonNull() && jo.get("Signal").isJsonArray()){
                this.Signal = jo.get("Signal").getAsJsonArray().toString();
            }

            if(jo.has("YearMonth") && !jo.get("YearMonth").isJsonNull() && jo.get("YearMonth").isJsonArray()){
                this.YearMonth = jo.get("YearMonth").getAsJsonArray().toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<MgrDashData> getDataList() {

        // Empty text is reset to "[]" and written back to the field; parsing happens outside any
        // try, so text that is not a JSON array throws to the caller.
        if(TextUtils.isEmpty(DataList)){
            DataList="[]";
        }

        ArrayList<MgrDashData> list = new ArrayList<>();
        JsonArray dataJson = JsonParser.parseString(DataList).getAsJsonArray();

        // Each element must be an object filled by MgrDashData.dataSetter, so an array of two
        // objects gives a list of two items in the same order.
        for(int i = 0; i < dataJson.size(); i++){
            MgrDashData dataListBottom = new MgrDashData();

            dataListBottom.dataSetter(dataJson.get(i).getAsJsonObject());

            list.add(dataListBottom);
        }
        return list;
    }



    /**
     * Empty text becomes "false"; only "1" or "true" in any letter case return true, so "TRUE"
     * gives true while "yes" or "0" give false.
     */
    public boolean getShowMonthPicker() {

        if(TextUtils.isEmpty(ShowMonthPicker)){
            ShowMonthPicker="false";
        }

        return ShowMonthPicker.equalsIgnoreCase("1")
                || ShowMonthPicker.equalsIgnoreCase("true");
    }

    /**
     * Works like getDataList but builds ManagerDashboardSignalYearMonth items; for example
     * [{"Color":"FF0000","Display":"A"}] yields one item whose color reads "#FF0000".
     */
    public ArrayList<ManagerDashboardSignalYearMonth> getSignal() {

        if(TextUtils.isEmpty(Signal)){
            Signal="[]";
        }

        ArrayList<ManagerDashboardSignalYearMonth> list = new ArrayList<>();
        JsonArray signalArr = JsonParser.parseString(Signal).getAsJsonArray();

        for(int i = 0; i < signalArr.size(); i++){
            ManagerDashboardSignalYearMonth sign = new ManagerDashboardSignalYearMonth();

            sign.dataSetter(signalArr.get(i).getAsJsonObject());

            list.add(sign);
        }
        return list;
    }

    public ArrayList<ManagerDashboardSignalYearMonth> getYearMonth() {

        if(TextUtils.isEmpty(YearMonth)){
            YearMonth="[]";
        }

        ArrayList<ManagerDashboardSignalYearMonth> list = new ArrayList<>();
        JsonArray yearMonthArr = JsonParser.parseString(YearMonth).getAsJsonArray();

        for(int i = 0; i < yearMonthArr.size(); i++){
            ManagerDashboardSignalYearMonth year = new ManagerDashboardSignalYearMonth();

            year.dataSetter(yearMonthArr.get(i).getAsJsonObject());

            list.add(year);
        }
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ShowMonthPicker);
        dest.writeString(DataList);
        dest.writeString(Signal);
        dest.writeString(YearMonth);
    }
}
