package com.application.beans;

/** One row of the points rules: a tag header or a labelled rule with its points. */
public class Points {

    private String mId, mFieldId, mTagId, mPriority, mLabel, mValue, mElementType;

    public String getmId() { return mId; }
    public void setmId(String value) { mId = value; }
    public String getmFieldId() { return mFieldId; }
    public void setmFieldId(String value) { mFieldId = value; }
    public String getmTagId() { return mTagId; }
    public void setmTagId(String value) { mTagId = value; }
    public String getmPriority() { return mPriority; }
    public void setmPriority(String value) { mPriority = value; }
    public String getmLabel() { return mLabel; }
    public void setmLabel(String value) { mLabel = value; }
    public String getmValue() { return mValue; }
    public void setmValue(String value) { mValue = value; }
    /** "header" or "label". */
    public String getmElementType() { return mElementType; }
    public void setmElementType(String value) { mElementType = value; }
}
