package com.application.beans;

/** One choice of a pick list (decline reasons, award messages); "Other" takes a typed remark. */
public class SimpleItem {

    private final String mString;
    private String mRemark = "";
    private boolean selected, reason;

    public SimpleItem(String text, boolean selected) {
        this.mString = text;
        this.selected = selected;
    }

    public String getmString() { return mString; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean value) { selected = value; }
    /** Whether the remark field shows (the "Other" choice is picked). */
    public boolean isReason() { return reason; }
    public void setReason(boolean value) { reason = value; }
    public String getmRemark() { return mRemark; }
    public void setmRemark(String value) { mRemark = value; }
}
