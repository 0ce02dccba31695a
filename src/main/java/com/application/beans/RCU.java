// One row of the capture (CPV) form: a tag header, a field (its configuration from the server and
// the value entered, with the files of a photo field), or the submit row; also a saved draft in the
// drafts list (id, title in mValue, created text/millis in mMin/mMax, day header in mLabel).
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Kept across a restart of the form screen as its JSON. */
public class RCU implements Parcelable {
    public static final Creator<RCU> CREATOR = new Creator<RCU>() {
        @Override
        public RCU createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), RCU.class); }

        @Override
        public RCU[] newArray(int size) { return new RCU[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    private String mId;
    private String mFieldId;
    private String mTagId;
    private String mPriority;
    private String mElementType;
    private String mLabel;
    private String mHint;
    private String mDefault;
    private String mDefaultOthers;
    /**
     * Both flags default to false, which is also what they come back as when absent from the JSON.
     */
    private boolean mHidden;
    private boolean mRequired;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String mOptions;
    private String mFilterType;
    private String mFileRadius;
    private String mMin;
    private String mMax;
    private String mValue;
    private String mValuePosition;
    private String mValueOthers;
    /**
     * othersSelected, mValueOthers and mDefaultOthers sit beside mValue and mDefault, but nothing
     * here links them, so callers keep them consistent.
     */
    private boolean othersSelected;
    /**
     * Null until setmListFile runs, and the getter returns this same list rather than a copy, so a
     * caller's edits change the bean directly.
     */
    private ArrayList<Capture> mListFile;

    public String getmId() { return mId; }

    public void setmId(String mId) { this.mId = mId; }

    public String getmFieldId() { return mFieldId; }

    public void setmFieldId(String mFieldId) { this.mFieldId = mFieldId; }

    public String getmTagId() { return mTagId; }

    public void setmTagId(String mTagId) { this.mTagId = mTagId; }

    public String getmPriority() { return mPriority; }

    public void setmPriority(String mPriority) { this.mPriority = mPriority; }

    public String getmElementType() { return mElementType; }

    public void setmElementType(String mElementType) { this.mElementType = mElementType; }

    public String getmLabel() { return mLabel; }

    public void setmLabel(String mLabel) { this.mLabel = mLabel; }

    public String getmHint() { return mHint; }

    public void setmHint(String mHint) { this.mHint = mHint; }

    public String getmDefault() { return mDefault; }

    public void setmDefault(String mDefault) { this.mDefault = mDefault; }

    public String getmDefaultOthers() { return mDefaultOthers; }

    public void setmDefaultOthers(String mDefaultOthers) { this.mDefaultOthers = mDefaultOthers; }

    public boolean ismHidden() { return mHidden; }

    public void setmHidden(boolean mHidden) { this.mHidden = mHidden; }

    public boolean ismRequired() { return mRequired; }

    public void setmRequired(boolean mRequired) { this.mRequired = mRequired; }

    public String getmOptions() { return mOptions; }

    public void setmOptions(String mOptions) { this.mOptions = mOptions; }

    public String getmFilterType() { return mFilterType; }

    public void setmFilterType(String mFilterType) { this.mFilterType = mFilterType; }

    public String getmFileRadius() { return mFileRadius; }

    public void setmFileRadius(String mFileRadius) { this.mFileRadius = mFileRadius; }

    public String getmMin() { return mMin; }

    public void setmMin(String mMin) { this.mMin = mMin; }

    public String getmMax() { return mMax; }

    public void setmMax(String mMax) { this.mMax = mMax; }

    public String getmValue() { return mValue; }

    public void setmValue(String mValue) { this.mValue = mValue; }

    public String getmValuePosition() { return mValuePosition; }

    public void setmValuePosition(String mValuePosition) { this.mValuePosition = mValuePosition; }

    public String getmValueOthers() { return mValueOthers; }

    public void setmValueOthers(String mValueOthers) { this.mValueOthers = mValueOthers; }

    public boolean isOthersSelected() { return othersSelected; }

    public void setOthersSelected(boolean othersSelected) { this.othersSelected = othersSelected; }

    public ArrayList<Capture> getmListFile() { return mListFile; }

    public void setmListFile(ArrayList<Capture> mListFile) { this.mListFile = mListFile; }
}
