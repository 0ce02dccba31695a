package com.application.beans;

import android.text.TextUtils;

import com.google.gson.JsonObject;

/** One child tag of a module (TagChildren: {TagID, TagName}) shown as a tab or chip. */
public class TagModel {

    private final String TagID, TagName;
    private String IsSelected = "false";

    public TagModel(JsonObject json) {
        TagID = EmployeeDetail.read(json, "TagID");
        TagName = EmployeeDetail.read(json, "TagName");
    }

    public String getTagID() { return TagID; }
    public String getTagName() { return TagName; }
    public String getIsSelected() { return IsSelected; }
    public void setIsSelected(String value) { IsSelected = value; }

    /** The same tag; against a post, when the post carries this tag. */
    @Override
    public boolean equals(Object other) {
        if (other instanceof BaseBroadcast) {
            return TextUtils.equals(TagID, ((BaseBroadcast) other).getTagID());
        }
        return other instanceof TagModel && TextUtils.equals(TagID, ((TagModel) other).TagID);
    }

    @Override
    public int hashCode() {
        return TagID.hashCode();
    }
}
