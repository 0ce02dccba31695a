// A knowledge bank row (document, FAQ or checklist item) shown by KnowledgeBankRecyclerActivity:
// its text, whether it is optional or offers NA, and the answer picked (-1 none, 0 No, 1 Yes, 2 NA).
package com.application.beans;

/**
 * A mutable holder with no checks. setIsCheckedNotNull accepts any int, so the -1 to 2 meaning
 * above holds only if callers keep to it.
 */
public class KnowledgeBankTag {
    private String broadcastID;
    private String mTagId;
    private String mTagName;
    private String mTitle;
    private String mDescription;
    private String mPriority;
    private boolean optional;
    private boolean showNotAvail;
    /**
     * Independent of the answer code: changing one does not update the other.
     */
    private boolean selected;
    /**
     * Starts at -1 so a new row reads as unanswered until a choice is stored.
     */
    private int isCheckedNotNull = -1;

    public String getBroadcastID() { return broadcastID; }

    public void setBroadcastID(String broadcastID) { this.broadcastID = broadcastID; }

    public String getmTagId() { return mTagId; }

    public void setmTagId(String mTagId) { this.mTagId = mTagId; }

    public String getmTagName() { return mTagName; }

    public void setmTagName(String mTagName) { this.mTagName = mTagName; }

    public String getmTitle() { return mTitle; }

    public void setmTitle(String mTitle) { this.mTitle = mTitle; }

    public String getmDescription() { return mDescription; }

    public void setmDescription(String mDescription) { this.mDescription = mDescription; }

    public String getmPriority() { return mPriority; }

    public void setmPriority(String mPriority) { this.mPriority = mPriority; }

    public boolean isOptional() { return optional; }

    public void setOptional(boolean optional) { this.optional = optional; }

    public boolean isShowNotAvail() { return showNotAvail; }

    public void setShowNotAvail(boolean showNotAvail) { this.showNotAvail = showNotAvail; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public int getIsCheckedNotNull() { return isCheckedNotNull; }

    /**
     * Stores the value as given, with no range check.
     */
    public void setIsCheckedNotNull(int isCheckedNotNull) { this.isCheckedNotNull = isCheckedNotNull; }
}
