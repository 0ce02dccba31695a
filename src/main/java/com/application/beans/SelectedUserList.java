// A reportee in the user picker (SelectUserListActivity): id, name and whether picked ("1").
// Parcelable: the picker receives and returns the list as intent extras (TagID / TagList).
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedUserList implements Parcelable {
    public static final Creator<SelectedUserList> CREATOR = new Creator<SelectedUserList>() {
        @Override
        public SelectedUserList createFromParcel(Parcel in) {
            // Reads id, name and selection state in the order writeToParcel wrote them; the
            // selection state comes back exactly as it was written, not reset to "0".
            SelectedUserList user = new SelectedUserList();
            user.mEmployeeId = in.readString();
            user.mName = in.readString();
            user.mIsSelected = in.readString();
            return user;
        }

        @Override
        public SelectedUserList[] newArray(int size) { return new SelectedUserList[size]; }
    };

    private String mEmployeeId;
    private String mName;
    /**
     * Starts at "0", meaning not picked; "1" means picked, and other values are not interpreted
     * here.
     */
    private String mIsSelected = "0";

    public String getmEmployeeId() { return mEmployeeId; }

    public void setmEmployeeId(String mEmployeeId) { this.mEmployeeId = mEmployeeId; }

    public String getmName() { return mName; }

    public void setmName(String mName) { this.mName = mName; }

    public String getmIsSelected() { return mIsSelected; }

    public void setmIsSelected(String mIsSelected) { this.mIsSelected = mIsSelected; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with createFromParcel. A null written here is read back as
        // null.
        dest.writeString(mEmployeeId);
        dest.writeString(mName);
        dest.writeString(mIsSelected);
    }
}
