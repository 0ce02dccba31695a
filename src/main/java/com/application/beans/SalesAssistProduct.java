/*
 * Holds one product's id, tag id, tag name and priority as text, each null until its setter runs,
 * with no parsing and no defaults.
 */
package com.application.beans;

/** A sales-assist product (a SalesAssistTable row) in the product list. */
public class SalesAssistProduct {

    private String mId, mTagId, mTagName, mPriority;

    public String getmId() { return mId; }
    public void setmId(String value) { mId = value; }
    public String getmTagId() { return mTagId; }
    public void setmTagId(String value) { mTagId = value; }
    public String getmTagName() { return mTagName; }
    public void setmTagName(String value) { mTagName = value; }
    public String getmPriority() { return mPriority; }
    public void setmPriority(String value) { mPriority = value; }
}
