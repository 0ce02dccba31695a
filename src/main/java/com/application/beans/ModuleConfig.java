/*
 * Holds one entry of the modules reply, which is one module or one module group, with its display
 * text, colour, priority, icon and group placement. Almost every field is kept as the server's
 * text, including the flags, which getIsHidden alone turns into a boolean. setLanguages sets the
 * client name that is shown, choosing the selected language's name over the fallback it is given.
 * printDetails writes every field except the tag and filter settings to the debug log in a single
 * line.
 */
package com.application.beans;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.Logger;

/** One module (or module group) of the modules reply, as the login screens store it in ModuleContract. */
public class ModuleConfig {

    private String mModuleID, mName, mClientName, mColor, mPriority, mIconURL, mIconPath, mIconName;
    /**
     * mGroupId and mGroupType start at "0" until a setter runs; the flag fields start as the text
     * "false", and BroadcastTags starts as the JSON array text "[]", so a module built without
     * them still reads as ungrouped, shown and tagless.
     */
    private String mGroupId = "0", mGroupType = "0", mUiType, TagTemplateType = "", IsTagListEnabled = "false";
    private String IsFilterEnabled = "false", IsHidden = "false", BroadcastTags = "[]";
    /**
     * Set only through setGroup and separate from mGroupId, so a caller has to keep the two
     * consistent.
     */
    private boolean isGroup;
    private int mUnread;

    public String getmModuleID() { return mModuleID; }
    public void setmModuleID(String mModuleID) { this.mModuleID = mModuleID; }
    public String getmName() { return mName; }
    public void setmName(String mName) { this.mName = mName; }
    public String getmClientName() { return mClientName; }
    public void setmClientName(String mClientName) { this.mClientName = mClientName; }
    public String getmColor() { return mColor; }
    public void setmColor(String mColor) { this.mColor = mColor; }
    public String getmPriority() { return mPriority; }
    public void setmPriority(String mPriority) { this.mPriority = mPriority; }
    public String getmIconURL() { return mIconURL; }
    public void setmIconURL(String mIconURL) { this.mIconURL = mIconURL; }
    public String getmIconPath() { return mIconPath; }
    public void setmIconPath(String mIconPath) { this.mIconPath = mIconPath; }
    public String getmIconName() { return mIconName; }
    public void setmIconName(String mIconName) { this.mIconName = mIconName; }
    public String getmGroupId() { return mGroupId; }
    public void setmGroupId(String mGroupId) { this.mGroupId = mGroupId; }
    public String getmGroupType() { return mGroupType; }
    public void setmGroupType(String mGroupType) { this.mGroupType = mGroupType; }
    public void setmUiType(String mUiType) { this.mUiType = mUiType; }
    public int getmUnread() { return mUnread; }
    public void setmUnread(int mUnread) { this.mUnread = mUnread; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean group) { isGroup = group; }
    public String getTagTemplateType() { return TagTemplateType; }
    public void setTagTemplateType(String tagTemplateType) { TagTemplateType = tagTemplateType; }
    public String getIsTagListEnabled() { return IsTagListEnabled; }
    public void setIsTagListEnabled(String isTagListEnabled) { IsTagListEnabled = isTagListEnabled; }
    public String getIsFilterEnabled() { return IsFilterEnabled; }
    public void setIsFilterEnabled(String isFilterEnabled) { IsFilterEnabled = isFilterEnabled; }
    /**
     * Accepts "true" in any case or exactly "1"; anything else, null included, reads as not
     * hidden. For example, "TRUE" gives true, "0" gives false and "yes" gives false.
     */
    public boolean getIsHidden() { return "true".equalsIgnoreCase(IsHidden) || "1".equals(IsHidden); }

    /** Languages [{LanguageID, ModuleClientName}]: the name shown is the selected language's, else clientName. */
    public void setLanguages(String languages, String clientName) {
        // The fallback is assigned first, so it stands when the languages text fails to parse or
        // no entry matches.
        mClientName = clientName;
        try {
            String selected = ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId();
            for (JsonElement e : JsonParser.parseString(languages).getAsJsonArray()) {
                JsonObject language = e.getAsJsonObject();
                // Entries that lack LanguageID or ModuleClientName are skipped, and each match
                // overwrites the last. With selected "2" and
                // [{LanguageID:"1",...},{LanguageID:"2",ModuleClientName:"X"}], the name becomes
                // "X".
                if (language.has("LanguageID") && language.get("LanguageID").getAsString().equals(selected)
                        && language.has("ModuleClientName")) {
                    mClientName = language.get("ModuleClientName").getAsString();
                }
            }
        } catch (Exception e) {
            // Malformed text, such as a non-array or a non-object entry, ends up here. The name
            // keeps whatever was assigned before the failure: the fallback, or an earlier match.
            Logger.error("ModuleConfig", e);
        }
    }
    public void setIsHidden(String isHidden) { IsHidden = isHidden; }
    public String getBroadcastTags() { return BroadcastTags; }
    public void setBroadcastTags(String broadcastTags) { BroadcastTags = broadcastTags; }

    /** Logs the module's fields under the given tag. */
    public final void printDetails(String tag) {
        // Logs the raw IsHidden text rather than the parsed getIsHidden value.
        Logger.debug(tag, "module " + mModuleID + " name=" + mName + " client=" + mClientName + " group=" + mGroupId
                + "/" + mGroupType + " isGroup=" + isGroup + " priority=" + mPriority + " unread=" + mUnread
                + " hidden=" + IsHidden + " ui=" + mUiType + " icon=" + mIconURL);
    }
}
