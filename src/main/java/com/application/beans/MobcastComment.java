/*
 * A parcelable comment or forum reply whose fields start empty, except LikeCount, which starts at
 * "0". dataSetter copies each field out of the server's JsonObject and also keeps that object's
 * text. Parcelling sends only that JSON text plus the current like state. On the other side,
 * createFromParcel runs dataSetter on the text and then puts back the like values, so the liked
 * flag and count set through the setters since loading are kept, while the other fields come from
 * the original JSON.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One comment on a post (or a forum reply, with its author, likes and file) as the server sends it. */
public class MobcastComment implements Parcelable {

    private String EntryID = "", Comment = "", EmployeeName = "", EmployeeProfilePictureURL = "", CreatedAt = "";
    private String CustomTimezoneTimestamp = "";
    // forum
    private String json = "{}", EmployeeID = "", LikeCount = "0", IsLiked = "", FileURL = "", FileType = "";

    /**
     * The whole object is saved as text in json so that writeToParcel can send it and the CREATOR
     * can rebuild every field from it.
     */
    public final void dataSetter(JsonObject json) {
        EntryID = EmployeeDetail.read(json, "EntryID");
        Comment = EmployeeDetail.read(json, "Comment");
        EmployeeName = EmployeeDetail.read(json, "EmployeeName");
        EmployeeProfilePictureURL = EmployeeDetail.read(json, "EmployeeProfilePictureURL");
        CreatedAt = EmployeeDetail.read(json, "CreatedAt");
        CustomTimezoneTimestamp = EmployeeDetail.read(json, "CustomTimezoneTimestamp");
        this.json = json.toString();
        EmployeeID = EmployeeDetail.read(json, "EmployeeID");
        LikeCount = EmployeeDetail.read(json, "LikeCount");
        IsLiked = EmployeeDetail.read(json, "IsLiked");
        FileURL = EmployeeDetail.read(json, "FileURL");
        FileType = EmployeeDetail.read(json, "FileType");
    }

    public String getEntryID() { return EntryID; }
    public String getComment() { return Comment; }
    public String getEmployeeName() { return EmployeeName; }
    public String getEmployeeProfilePictureURL() { return EmployeeProfilePictureURL; }
    public String getCreatedAt() { return CreatedAt; }
    public String getCustomTimezoneTimestamp() { return CustomTimezoneTimestamp; }

    // forum
    public String getEmployeeID() { return EmployeeID; }
    public String getLikeCount() { return LikeCount; }
    public void setLikeCount(String value) { LikeCount = value; }
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; "1", an empty string or
     * null give false.
     */
    public boolean getIsLiked() { return Boolean.parseBoolean(IsLiked); }
    public void setIsLiked(String value) { IsLiked = value; }
    public String getFileURL() { return FileURL; }
    public String getFileType() { return FileType; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The reply as received, then its like state as changed since. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order of JSON, IsLiked, then LikeCount must match the read order in
        // createFromParcel.
        parcel.writeString(json);
        parcel.writeString(IsLiked);
        parcel.writeString(LikeCount);
    }

    public static final Creator<MobcastComment> CREATOR = new Creator<MobcastComment>() {
        @Override
        public MobcastComment createFromParcel(Parcel parcel) {
            MobcastComment comment = new MobcastComment();
            comment.dataSetter(JsonParser.parseString(parcel.readString()).getAsJsonObject());
            // These assignments run after dataSetter so that they replace the like values parsed
            // from the stored JSON, which the setters never update.
            comment.IsLiked = parcel.readString();
            comment.LikeCount = parcel.readString();
            return comment;
        }

        @Override
        public MobcastComment[] newArray(int size) {
            return new MobcastComment[size];
        }
    };
}
