/*
 * Holds one row of the manager dashboard (module identifiers, timestamps, sender, title, four
 * status counts, a total and a list of values), filled from a Gson object by dataSetter and passed
 * as a Parcelable. ManagerDashboard.getDataList creates one per element of its DataList array. The
 * count getters substitute "0" for empty text. getmValueList turns the stored Value JSON text into
 * separate strings.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

public class MgrDashData implements Parcelable {

    private static final String TAG=MgrDashData.class.getSimpleName();

    public static final Creator<MgrDashData> CREATOR = new Creator<MgrDashData>() {
        @Override
        public MgrDashData createFromParcel(Parcel in) {
            return new MgrDashData(in);
        }

        @Override
        public MgrDashData[] newArray(int size) {
            return new MgrDashData[size];
        }
    };

    /**
     * All fields start as "" except mTotal at "0" and mValue at "[0]", so an item with no Value
     * key gives getmValueList the single entry "0".
     */
    private String mBroadcastID = "";
    private String mModuleID = "";
    private String mCreatedAt = "";
    private String mUpdatedAt = "";
    private String mUnixTimestamp = "";
    private String mBy = "";
    private String mModuleClientName = "";
    private String mModuleName = "";
    private String mSent = "";
    private String mRead = "";
    private String mInProgress = "";
    private String mPending = "";
    private String mTitle = "";
    private String mTotal = "0";
    private String mValue = "[0]";

    public MgrDashData() {
    }

    /**
     * Reads the fifteen strings in exactly the order writeToParcel writes them; a new field has to
     * be added at the same position on both sides.
     */
    public MgrDashData(Parcel in) {
        mBroadcastID = in.readString();
        mModuleID = in.readString();
        mCreatedAt = in.readString();
        mUpdatedAt = in.readString();
        mUnixTimestamp = in.readString();
        mBy = in.readString();
        mModuleClientName = in.readString();
        mModuleName = in.readString();
        mSent = in.readString();
        mRead = in.readString();
        mInProgress = in.readString();
        mPending = in.readString();
        mTitle = in.readString();
        mTotal = in.readString();
        mValue = in.readString();
    }

    /**
     * Every key except Value is copied with getAsString, so a numeric Sent of 12 is stored as
     * "12". An object or array under one of those keys throws into the catch, and the keys after
     * it stay unread.
     */
    public void dataSetter(JsonObject jo) {

        try {

            if (jo.has("BroadcastID") && !jo.get("BroadcastID").isJsonNull()) {
                this.mBroadcastID = jo.get("BroadcastID").getAsString();
            }

            if (jo.has("ModuleID") && !jo.get("ModuleID").isJsonNull()) {
                this.mModuleID = jo.get("ModuleID").getAsString();
            }

            if (jo.has("CreatedAt") && !jo.get("CreatedAt").isJsonNull()) {
                this.mCreatedAt = jo.get("CreatedAt").getAsString();
            }

            if (jo.has("UpdatedAt") && !jo.get("UpdatedAt").isJsonNull()) {
                this.mUpdatedAt = jo.get("UpdatedAt").getAsString();
            }

            if (jo.has("UnixTimestamp") && !jo.get("UnixTimestamp").isJsonNull()) {
                this.mUnixTimestamp = jo.get("UnixTimestamp").getAsString();
            }

            if (jo.has("By") && !jo.get("By").isJsonNull()) {
                this.mBy = jo.get("By").getAsString();
            }

            if (jo.has("ModuleClientName") && !jo.get("ModuleClientName").isJsonNull()) {
                this.mModuleClientName = jo.get("ModuleClientName").getAsString();
            }

            if (jo.has("ModuleName") && !jo.get("ModuleName").isJsonNull()) {
                this.mModuleName = jo.get("ModuleName").getAsString();
            }

            if (jo.has("Sent") && !jo.get("Sent").isJsonNull()) {
                this.mSent = jo.get("Sent").getAsString();
            }

            if (jo.has("Read") && !jo.get("Read").isJsonNull()) {
                this.mRead = jo.get("Read").getAsString();
            }

            if (jo.has("InProgress") && !jo.get("InProgress").isJsonNull()) {
                this.mInProgress = jo.get("InProgress").getAsString();
            }

            if (jo.has("Pending") && !jo.get("Pending").isJsonNull()) {
                this.mPending = jo.get("Pending").getAsString();
            }

            if (jo.has("Title") && !jo.get("Title").isJsonNull()) {
                this.mTitle = jo.get("Title").getAsString();
            }

            if (jo.has("Total") && !jo.get("Total").isJsonNull()) {
                this.mTotal = jo.get("Total").getAsString();
            }

            if (jo.has("Value") && !jo.get("Value").isJsonNull()) {
                // toString keeps the JSON text itself: the array [3,5,2] is stored as "[3,5,2]",
                // and a string value keeps its surrounding quote marks.
                this.mValue = jo.get("Value").toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getmBroadcastID() {
        return mBroadcastID;
    }

    public String getmBy() {
        return mBy;
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public String getmInProgress() {

        // Empty or null text is replaced by "0" and written back to the field; this getter and the
        // three count getters below therefore return "0" instead of "".
        if(TextUtils.isEmpty(mInProgress)){
            mInProgress="0";
        }

        return mInProgress;
    }

    public String getmModuleClientName() {
        return mModuleClientName;
    }

    public String getmModuleID() {
        return mModuleID;
    }

    public String getmModuleName() {
        return mModuleName;
    }

    public String getmPending() {

        if(TextUtils.isEmpty(mPending)){
            mPending="0";
        }

        return mPending;
    }

    public String getmRead() {

        if(TextUtils.isEmpty(mRead)){
            mRead="0";
        }

        return mRead;
    }

    public String getmSent() {

        if(TextUtils.isEmpty(mSent)){
            mSent="0";
        }

        return mSent;
    }

    public String getmTitle() {
        return mTitle;
    }

    /**
     * Unlike the counts, Total has no empty check: an explicit "" from the JSON is returned as is,
     * while a missing key keeps "0".
     */
    public String getmTotal() {
        return mTotal;
    }

    public String getmUnixTimestamp() {
        return mUnixTimestamp;
    }

    public String getmUpdatedAt() {
        return mUpdatedAt;
    }

    public String getmValue() {
        return mValue;
    }

    /**
     * Strips every '[' and ']' and then splits on commas: "[3,5,2]" gives {"3","5","2"}, "[7]"
     * gives {"7"}, and "[]" gives one empty string. Nested arrays flatten, so "[[1,2],[3]]" gives
     * {"1","2","3"}, and string elements keep their quote marks.
     */
    public String[] getmValueList() {

        String commaReplaceData=mValue.replace("[","")
                .replace("]","");

        if(commaReplaceData.contains(",")){
            return commaReplaceData.split(",");
        } else
            return new String[]{commaReplaceData};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBroadcastID);
        dest.writeString(mModuleID);
        dest.writeString(mCreatedAt);
        dest.writeString(mUpdatedAt);
        dest.writeString(mUnixTimestamp);
        dest.writeString(mBy);
        dest.writeString(mModuleClientName);
        dest.writeString(mModuleName);
        dest.writeString(mSent);
        dest.writeString(mRead);
        dest.writeString(mInProgress);
        dest.writeString(mPending);
        dest.writeString(mTitle);
        dest.writeString(mTotal);
        dest.writeString(mValue);
    }
}
