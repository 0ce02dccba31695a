/*
 * Holds one forum topic read from a Gson JsonObject and carries it between Android components as a
 * Parcelable. dataSetter copies each field through EmployeeDetail.read, rebuilds the replies as
 * MobcastComment objects and keeps the whole object's JSON text. writeToParcel sends that text
 * plus the four values screens can change. CREATOR parses the text back through dataSetter and
 * then restores those four, so the two methods must keep the same order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** One forum topic as discussion-forum/list and topic/{employee}/{id} send it, with its replies. */
public class DiscussionForumItem implements Parcelable {

    /**
     * Holds o.toString() from the last dataSetter, and only this text carries the other fields and
     * the replies through a parcel. The "{}" default lets an item that never got data still parcel
     * and parse back, with its topic fields empty.
     */
    private String json = "{}";
    private String BroadcastID = "", ModuleID = "", Title = "", Description = "", EmployeeID = "", EmployeeName = "";
    /**
     * The "0" counts last only until dataSetter runs, which sets "" when the topic lacks the key.
     */
    private String CreatedAt = "", TagName = "", FileURL = "", FileType = "", IsRead = "", IsLiked = "", LikeCount = "0", ReplyCount = "0";
    private final ArrayList<MobcastComment> replies = new ArrayList<>();

    public DiscussionForumItem() {
    }

    public final void dataSetter(JsonObject o) {
        json = o.toString();
        BroadcastID = EmployeeDetail.read(o, "BroadcastID");
        ModuleID = EmployeeDetail.read(o, "ModuleID");
        Title = EmployeeDetail.read(o, "Title");
        Description = EmployeeDetail.read(o, "Description");
        EmployeeID = EmployeeDetail.read(o, "EmployeeID");
        EmployeeName = EmployeeDetail.read(o, "EmployeeName");
        CreatedAt = EmployeeDetail.read(o, "CreatedAt");
        TagName = EmployeeDetail.read(o, "TagName");
        FileURL = EmployeeDetail.read(o, "FileURL");
        FileType = EmployeeDetail.read(o, "FileType");
        IsRead = EmployeeDetail.read(o, "IsRead");
        IsLiked = EmployeeDetail.read(o, "IsLiked");
        LikeCount = EmployeeDetail.read(o, "LikeCount");
        ReplyCount = EmployeeDetail.read(o, "ReplyCount");
        // Clearing first makes a second dataSetter call replace the replies instead of appending
        // to them.
        replies.clear();
        // A missing, null or non-array Replies leaves the list empty.
        if (o.has("Replies") && o.get("Replies").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("Replies")) {
                MobcastComment reply = new MobcastComment();
                // Each element must be a JSON object; otherwise getAsJsonObject throws and ends
                // the loop, and the replies already added stay in the list.
                reply.dataSetter(e.getAsJsonObject());
                replies.add(reply);
            }
        }
    }

    public String getBroadcastID() { return BroadcastID; }
    public String getModuleID() { return ModuleID; }
    public String getTitle() { return Title; }
    public String getDescription() { return Description; }
    public String getEmployeeName() { return EmployeeName; }
    public String getCreatedAt() { return CreatedAt; }
    public String getTagName() { return TagName; }
    public String getFileURL() { return FileURL; }
    public String getFileType() { return FileType; }
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so IsRead "1" or "" reads
     * as false.
     */
    public boolean getIsRead() { return Boolean.parseBoolean(IsRead); }
    public void setIsRead(String value) { IsRead = value; }
    public boolean getIsLiked() { return Boolean.parseBoolean(IsLiked); }
    public void setIsLiked(String value) { IsLiked = value; }
    public String getLikeCount() { return LikeCount; }
    public void setLikeCount(String value) { LikeCount = value; }
    public String getReplyCount() { return ReplyCount; }
    public void setReplyCount(String value) { ReplyCount = value; }
    /**
     * Returns the list itself, not a copy. Changes made to it are not parceled, because
     * createFromParcel rebuilds the replies from json.
     */
    public ArrayList<MobcastComment> getReplies() { return replies; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The topic as received, then the values the screens change (read, like, counts). */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written in the order createFromParcel reads. Adding a value means adding it to both
        // methods at the same position.
        parcel.writeString(json);
        parcel.writeString(IsRead);
        parcel.writeString(IsLiked);
        parcel.writeString(LikeCount);
        parcel.writeString(ReplyCount);
    }

    public static final Creator<DiscussionForumItem> CREATOR = new Creator<DiscussionForumItem>() {
        @Override
        public DiscussionForumItem createFromParcel(Parcel parcel) {
            DiscussionForumItem item = new DiscussionForumItem();
            // Rerunning dataSetter restores every field and the replies from the saved text. The
            // four reads below then replace what it parsed with the values the item held when it
            // was written.
            item.dataSetter(JsonParser.parseString(parcel.readString()).getAsJsonObject());
            item.IsRead = parcel.readString();
            item.IsLiked = parcel.readString();
            item.LikeCount = parcel.readString();
            item.ReplyCount = parcel.readString();
            return item;
        }

        @Override
        public DiscussionForumItem[] newArray(int size) {
            return new DiscussionForumItem[size];
        }
    };
}
