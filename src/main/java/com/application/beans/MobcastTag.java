/*
 * A node in a tag tree that carries its ids, name, type, position, priority, selection and a list
 * of child tags. writeToParcel writes the scalar fields in a fixed order and then writes the
 * children, and each child goes through writeToParcel in turn. createFromParcel reads back in that
 * same order and fills the child list through the same CREATOR, so the whole subtree is rebuilt.
 * Any new field has to be added at the same place in both methods.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A tag of the filter tree (MobcastTagContract) with its children and selection; handed between the filter and the lists. */
public class MobcastTag implements Parcelable {

    public static final Creator<MobcastTag> CREATOR = new Creator<MobcastTag>() {
        @Override
        public MobcastTag createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so these reads follow the order of
            // writeToParcel: five strings, position, the selected flag as 1 or 0, priority, then
            // the parent id.
            MobcastTag tag = new MobcastTag(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt(), in.readInt() == 1, in.readInt(), in.readString(), new ArrayList<MobcastTag>());
            // The child list is the one given to the constructor; readTypedList fills it by
            // calling this same CREATOR for each child.
            in.readTypedList(tag.mList, CREATOR);
            return tag;
        }

        @Override
        public MobcastTag[] newArray(int size) {
            return new MobcastTag[size];
        }
    };

    private String mModuleID, mBroadcastID, mTagID, mTagName, mType, mParentTagID;
    private int mPosition, mPriority;
    private boolean selected;
    private ArrayList<MobcastTag> mList = new ArrayList<>();

    public MobcastTag() {
    }

    public MobcastTag(String moduleId, String broadcastId, String tagId, String tagName, String type, int position,
                      boolean selected, int priority, String parentTagId, ArrayList<MobcastTag> list) {
        mModuleID = moduleId;
        mBroadcastID = broadcastId;
        mTagID = tagId;
        mTagName = tagName;
        mType = type;
        mPosition = position;
        this.selected = selected;
        mPriority = priority;
        mParentTagID = parentTagId;
        // A null list becomes an empty one, so a tag built here always starts with a list it can
        // add to.
        mList = list == null ? new ArrayList<MobcastTag>() : list;
    }

    public String getmModuleID() { return mModuleID; }
    public void setmModuleID(String value) { mModuleID = value; }
    public String getmBroadcastID() { return mBroadcastID; }
    public String getmTagID() { return mTagID; }
    public void setmTagID(String value) { mTagID = value; }
    public String getmTagName() { return mTagName; }
    public void setmTagName(String value) { mTagName = value; }
    public String getmType() { return mType; }
    public int getmPosition() { return mPosition; }
    public int getmPriority() { return mPriority; }
    public void setmPriority(int value) { mPriority = value; }
    public String getmParentTagID() { return mParentTagID; }
    public void setmParentTagID(String value) { mParentTagID = value; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean value) { selected = value; }
    public ArrayList<MobcastTag> getmList() { return mList; }
    public void setmList(ArrayList<MobcastTag> value) { mList = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mModuleID);
        out.writeString(mBroadcastID);
        out.writeString(mTagID);
        out.writeString(mTagName);
        out.writeString(mType);
        out.writeInt(mPosition);
        // A Parcel has no boolean write here, so the flag is stored as 1 for selected and 0 for
        // not selected.
        out.writeInt(selected ? 1 : 0);
        out.writeInt(mPriority);
        out.writeString(mParentTagID);
        // The children are written last so that createFromParcel can read them after building the
        // parent.
        out.writeTypedList(mList);
    }
}
