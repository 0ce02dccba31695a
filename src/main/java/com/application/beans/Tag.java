/*
 * Holds one tag of a module's tag tree, filled from the server's JSON by dataSetter. Child tags
 * are not parsed here; they stay as JSON array text for the caller to walk. Icon details come from
 * a nested IconID object, and the icon's local path is derived from the remote URL's file name.
 * lastElement and the attached Universal post are set only by their setters.
 */
package com.application.beans;

import com.google.gson.JsonObject;

import unnamed.AppUtils;

/** A tag of a module's tag tree ({TagID, TagName, IconID{...}, Children[]}); a leaf may hold its post. */
public class Tag {

    private String mTagId, mTagName, mChildren = "[]", mIconID, mIconName, mIconUrl, mIconPath;
    private boolean lastElement;
    private Universal universal;

    public final void dataSetter(JsonObject json) {
        mTagId = EmployeeDetail.read(json, "TagID");
        mTagName = EmployeeDetail.read(json, "TagName");
        // A missing or non-array Children value leaves the default "[]".
        if (json.has("Children") && json.get("Children").isJsonArray()) mChildren = json.get("Children").toString();
        // The icon fields change only when IconID is an object; otherwise they keep their earlier
        // values, which are null on a new tag.
        if (json.has("IconID") && json.get("IconID").isJsonObject()) {
            JsonObject icon = json.getAsJsonObject("IconID");
            mIconID = EmployeeDetail.read(icon, "IconID");
            mIconName = EmployeeDetail.read(icon, "IconName");
            mIconUrl = EmployeeDetail.read(icon, "IconRemoteURL");
            // The local path depends on mIconUrl, so it is worked out after the URL is read.
            mIconPath = AppUtils.getFilePath(0, true, AppUtils.getFileName(mIconUrl));
        }
    }

    public String getmTagId() { return mTagId; }
    public void setmTagId(String value) { mTagId = value; }
    public String getmTagName() { return mTagName; }
    public void setmTagName(String value) { mTagName = value; }
    /** The child tags as JSON array text. */
    public String getmChildren() { return mChildren; }
    public void setmIconID(String value) { mIconID = value; }
    public String getmIconName() { return mIconName; }
    public void setmIconName(String value) { mIconName = value; }
    public String getmIconUrl() { return mIconUrl; }
    public void setmIconUrl(String value) { mIconUrl = value; }
    public String getmIconPath() { return mIconPath; }
    public void setmIconPath(String value) { mIconPath = value; }
    public boolean isLastElement() { return lastElement; }
    public void setLastElement(boolean value) { lastElement = value; }
    public Universal getUniversal() { return universal; }
    public void setUniversal(Universal value) { universal = value; }
}
