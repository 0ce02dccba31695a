/*
 * Holds one file record as strings and moves it between a server JSON object, the local database
 * and Android parcels. dataSetter copies JSON keys into fields and derives local paths for the
 * file and thumbnail. retrieveFromDatabase and retrieveProductFromDatabase turn a cursor into a
 * de-duplicated list sorted by FileInfoSort, and insertIntoDatabase writes the same column names
 * back. Equality rests only on FileID, so list membership and de-duplication follow the file id.
 * Some getters replace an empty value with "0" in the field itself, so reading an object can
 * change it.
 */
package com.application.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.Logger;

public class FileInfo implements Parcelable {

    private static final String TAG = FileInfo.class.getSimpleName();
    /**
     * Rebuilds objects through the Parcel constructor, which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel parcel) {
            return new FileInfo(parcel);
        }

        @Override
        public FileInfo[] newArray(int i) {
            return new FileInfo[i];
        }
    };
    /**
     * Every field starts as "" so a fresh object never yields null. A null from a setter, cursor
     * or parcel can still replace it.
     */
    private String ModuleID = "";
    private String BroadcastID = "";
    private String TagID = "";
    private String GroupID = "";
    private String QuestionID = "";
    private String ModuleName = "";
    private String FileID = "";
    private String Type = "";
    private String Name = "";
    private String IsRead = "";
    private String IsSharing = "";
    private String Priority = "";
    private String RemoteURL = "";
    private String RemoteURLPath = "";
    private String ThumbnailURL = "";
    private String ThumbnailURLPath = "";
    private String Size = "";
    private String Language = "";
    private String PageCount = "";
    private String Duration = "";
    /**
     * No JSON or cursor path fills Meta; only setMeta and the parcel constructor set it.
     */
    private String Meta = "";
    private String FCType = "";
    private String FCDescription = "";

    public FileInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place without the other shifts every later value.
     */
    public FileInfo(Parcel parcel) {
        ModuleID = parcel.readString();
        BroadcastID = parcel.readString();
        TagID = parcel.readString();
        GroupID = parcel.readString();
        QuestionID = parcel.readString();
        ModuleName = parcel.readString();
        FileID = parcel.readString();
        Type = parcel.readString();
        Name = parcel.readString();
        IsRead = parcel.readString();
        IsSharing = parcel.readString();
        Priority = parcel.readString();
        RemoteURL = parcel.readString();
        RemoteURLPath = parcel.readString();
        ThumbnailURL = parcel.readString();
        ThumbnailURLPath = parcel.readString();
        Size = parcel.readString();
        Language = parcel.readString();
        PageCount = parcel.readString();
        Duration = parcel.readString();
        Meta = parcel.readString();
        FCType = parcel.readString();
        FCDescription = parcel.readString();
    }

    /**
     * Reads the rows of a cursor over the file table into a list, keeping the first row for each
     * FileID, then closes the cursor and sorts the list by descending numeric id.
     */
    public static ArrayList<FileInfo> retrieveFromDatabase(Cursor cursor) {
        int _ModuleID = cursor.getColumnIndex("_moduleid");
        int _BroadcastID = cursor.getColumnIndex("_broadcastid");
        int _TagID = cursor.getColumnIndex("_tagid");
        int _GroupID = cursor.getColumnIndex("_groupid");
        int _QuestionID = cursor.getColumnIndex("_questionid");
        int _ModuleName = cursor.getColumnIndex("_modulename");
        int _FileID = cursor.getColumnIndex("_fileid");
        int _Type = cursor.getColumnIndex("_type");
        int _Name = cursor.getColumnIndex("_name");
        int _IsRead = cursor.getColumnIndex("_isread");
        int _IsSharing = cursor.getColumnIndex("_issharingenabled");
        int _Priority = cursor.getColumnIndex("_priority");
        int _RemoteURL = cursor.getColumnIndex("_remoteurl");
        int _RemoteURLPath = cursor.getColumnIndex("_remoteurlpath");
        int _ThumbnailURL = cursor.getColumnIndex("_thumbnailurl");
        int _ThumbnailURLPath = cursor.getColumnIndex("_thumbnailurlpath");
        int _Size = cursor.getColumnIndex("_size");
        int _Language = cursor.getColumnIndex("_language");
        int _PageCount = cursor.getColumnIndex("_pagecount");
        int _Duration = cursor.getColumnIndex("_duration");
        int _FCType = cursor.getColumnIndex("_fctype");
        int _FCDescription = cursor.getColumnIndex("_fcdesc");

        final ArrayList<FileInfo> fileInfos = new ArrayList<>();
        // The do/while body runs once before moveToNext is checked, so this expects the cursor to
        // hold at least one row.
        cursor.moveToFirst();
        do {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setModuleID(cursor.getString(_ModuleID));
            fileInfo.setBroadcastID(cursor.getString(_BroadcastID));
            fileInfo.setTagID(cursor.getString(_TagID));
            fileInfo.setGroupID(cursor.getString(_GroupID));
            fileInfo.setQuestionID(cursor.getString(_QuestionID));
            fileInfo.setModuleName(cursor.getString(_ModuleName));
            fileInfo.setFileID(cursor.getString(_FileID));
            fileInfo.setType(cursor.getString(_Type));
            fileInfo.setName(cursor.getString(_Name));
            fileInfo.setIsRead(cursor.getString(_IsRead));
            fileInfo.setIsSharing(cursor.getString(_IsSharing));
            fileInfo.setPriority(cursor.getString(_Priority));
            fileInfo.setRemoteURL(cursor.getString(_RemoteURL));
            fileInfo.setRemoteURLPath(cursor.getString(_RemoteURLPath));
            fileInfo.setThumbnailURL(cursor.getString(_ThumbnailURL));
            fileInfo.setThumbnailURLPath(cursor.getString(_ThumbnailURLPath));
            fileInfo.setSize(cursor.getString(_Size));
            fileInfo.setLanguage(cursor.getString(_Language));
            fileInfo.setPageCount(cursor.getString(_PageCount));
            fileInfo.setDuration(cursor.getString(_Duration));
            fileInfo.setFCType(cursor.getString(_FCType));
            fileInfo.setFCDescription(cursor.getString(_FCDescription));

            // contains uses equals, which compares only FileID. For example, two rows with FileID
            // "7" give one entry with the values of the earlier row.
            if (!fileInfos.contains(fileInfo))
                fileInfos.add(fileInfo);

        } while (cursor.moveToNext());

        // The cursor is closed here, so a caller must not read from it after this returns.
        if (!cursor.isClosed())
            cursor.close();

        // FileInfoSort puts the highest numeric id first. Collections.sort is stable, so ids that
        // compare equal keep their cursor order.
        Collections.sort(fileInfos, new FileInfoSort());
        return fileInfos;
    }

    /**
     * Builds FileInfo objects from a cursor over the product-file columns, which carry only part
     * of the fields. It fills the rest with fixed values, then de-duplicates and sorts like
     * retrieveFromDatabase, with the same at-least-one-row expectation.
     */
    public static ArrayList<FileInfo> retrieveProductFromDatabase(Cursor cursor) {
        int _ModuleID = cursor.getColumnIndex("_sales_assist_file_module_id");
        int _TagID = cursor.getColumnIndex("_sales_assist_file_tag_id");
        int _FileID = cursor.getColumnIndex("_sales_assist_file_id");
        int _Type = cursor.getColumnIndex("_sales_assist_file_type");
        int _Name = cursor.getColumnIndex("_sales_assist_file_name");
        int _IsSharing = cursor.getColumnIndex("_sales_assist_file_is_shareable");
        int _Priority = cursor.getColumnIndex("_sales_assist_file_priority");
        int _RemoteURL = cursor.getColumnIndex("_sales_assist_file_link");
        int _RemoteURLPath = cursor.getColumnIndex("_sales_assist_file_path");
        int _ThumbnailURL = cursor.getColumnIndex("_sales_assist_file_thumb_file_link");
        int _ThumbnailURLPath = cursor.getColumnIndex("_sales_assist_file_thumb_file_path");
        int _Size = cursor.getColumnIndex("_sales_assist_file_size");
        // Duration takes its value from the product table's meta column; Meta itself stays "".
        int _Duration = cursor.getColumnIndex("_sales_assist_file_meta");

        final ArrayList<FileInfo> fileInfos = new ArrayList<>();
        cursor.moveToFirst();
        do {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setModuleID(cursor.getString(_ModuleID));
            // These rows have no broadcast, group or question, so fixed values go in: BroadcastID
            // "-1", GroupID and QuestionID "0".
            fileInfo.setBroadcastID("-1");
            fileInfo.setTagID(cursor.getString(_TagID));
            fileInfo.setGroupID("0");
            fileInfo.setQuestionID("0");
            fileInfo.setModuleName("");
            fileInfo.setFileID(cursor.getString(_FileID));
            fileInfo.setType(cursor.getString(_Type));
            fileInfo.setName(cursor.getString(_Name));
            // Product files are marked as read, so getIsRead returns true for them.
            fileInfo.setIsRead("1");
            fileInfo.setIsSharing(cursor.getString(_IsSharing));
            fileInfo.setPriority(cursor.getString(_Priority));
            fileInfo.setRemoteURL(cursor.getString(_RemoteURL));
            fileInfo.setRemoteURLPath(cursor.getString(_RemoteURLPath));
            fileInfo.setThumbnailURL(cursor.getString(_ThumbnailURL));
            fileInfo.setThumbnailURLPath(cursor.getString(_ThumbnailURLPath));
            fileInfo.setSize(cursor.getString(_Size));
            fileInfo.setLanguage("");
            fileInfo.setPageCount("0");
            fileInfo.setDuration(cursor.getString(_Duration));

            if (!fileInfos.contains(fileInfo))
                fileInfos.add(fileInfo);

        } while (cursor.moveToNext());

        // Closes without the isClosed check used in retrieveFromDatabase.
        cursor.close();

        Collections.sort(fileInfos, new FileInfoSort());
        return fileInfos;
    }

    /**
     * Copies each key that is present and not JSON null into its field. A missing or null key
     * leaves the field's current value, so a second call merges into the earlier data instead of
     * clearing it.
     */
    public void dataSetter(JsonObject json) {
        try {
            if (json.has("ModuleID") && !json.get("ModuleID").isJsonNull())
                ModuleID = json.get("ModuleID").getAsString();

            if (json.has("BroadcastID") && !json.get("BroadcastID").isJsonNull())
                BroadcastID = json.get("BroadcastID").getAsString();

            if (json.has("TagID") && !json.get("TagID").isJsonNull())
                TagID = json.get("TagID").getAsString();

            if (json.has("GroupID") && !json.get("GroupID").isJsonNull())
                GroupID = json.get("GroupID").getAsString();

            if (json.has("QuestionID") && !json.get("QuestionID").isJsonNull())
                QuestionID = json.get("QuestionID").getAsString();

            if (json.has("ModuleName") && !json.get("ModuleName").isJsonNull())
                ModuleName = json.get("ModuleName").getAsString();

            if (json.has("FileID") && !json.get("FileID").isJsonNull())
                FileID = json.get("FileID").getAsString();

            if (json.has("Type") && !json.get("Type").isJsonNull())
                Type = json.get("Type").getAsString();

            if (json.has("Name") && !json.get("Name").isJsonNull())
                Name = json.get("Name").getAsString();

            // "IsViewed" is only used when "IsRead" is absent
            if (json.has("IsRead"))
                if (!json.get("IsRead").isJsonNull())
                    IsRead = json.get("IsRead").getAsString();
                else
                    ;
            else if (json.has("IsViewed") && !json.get("IsViewed").isJsonNull())
                IsRead = json.get("IsViewed").getAsString();

            if (json.has("IsSharing") && !json.get("IsSharing").isJsonNull())
                IsSharing = json.get("IsSharing").getAsString();

            if (json.has("Priority") && !json.get("Priority").isJsonNull())
                Priority = json.get("Priority").getAsString();

            if (json.has("RemoteURL") && !json.get("RemoteURL").isJsonNull()) {
                RemoteURL = json.get("RemoteURL").getAsString();
                // RemoteURLPath is derived here and is rebuilt only when RemoteURL is present in
                // this JSON.
                String urlPath = AppUtils.getUrlPath(RemoteURL);
                int urlType = AppUtils.getUrlType(RemoteURL);
                RemoteURLPath = AppUtils.buildFilePath(urlType, false, urlPath);
            }

            if (json.has("ThumbnailURL") && !json.get("ThumbnailURL").isJsonNull()) {
                ThumbnailURL = json.get("ThumbnailURL").getAsString();
                // The thumbnail path depends on Type, which was set above from this JSON or, if
                // that key was missing, keeps its earlier value. Moving this block above the Type
                // block would use a stale type.
                int fileType = AppUtils.getFileType(Type);
                ThumbnailURLPath = AppUtils.buildFilePath(fileType, true, AppUtils.getUrlPath(ThumbnailURL));
                // For file type code 9 with a URL containing "youtube", the path is rebuilt from
                // the URL that AppUtils.getYoutubeThumbnailUrl returns, replacing the one set just
                // above.
                if (fileType == 9)
                    if (ThumbnailURL.contains("youtube")) {
                        ThumbnailURLPath = AppUtils.buildFilePath(fileType, true, AppUtils.getYoutubeThumbnailUrl(ThumbnailURL));
                    }
            }

            if (json.has("Size") && !json.get("Size").isJsonNull())
                Size = json.get("Size").getAsString();

            if (json.has("Language") && !json.get("Language").isJsonNull())
                Language = json.get("Language").getAsString();

            if (json.has("PageCount") && !json.get("PageCount").isJsonNull())
                PageCount = json.get("PageCount").getAsString();

            if (json.has("Duration") && !json.get("Duration").isJsonNull())
                Duration = json.get("Duration").getAsString();

            if (json.has("FCType") && !json.get("FCType").isJsonNull())
                FCType = json.get("FCType").getAsString();

            if (json.has("FCDescription") && !json.get("FCDescription").isJsonNull())
                FCDescription = json.get("FCDescription").getAsString();


        } catch (Exception e) {
            // Any exception stops parsing here. Fields assigned before it keep their new values
            // and later ones keep their old ones.
            e.printStackTrace();
        }
    }

    /** Files are the same file when their ids are, so a list keeps each file once. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FileInfo && TextUtils.equals(FileID, ((FileInfo) other).FileID);
    }

    /**
     * Matches equals. Two null ids are equal and both hash to 0, so hash-based collections agree
     * with contains.
     */
    @Override
    public int hashCode() {
        return FileID == null ? 0 : FileID.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBroadcastID() {
        return BroadcastID;
    }

    public String getDuration() {
        return Duration;
    }

    public String getFCDescription() {
        return FCDescription;
    }

    public String getFCType() {
        return FCType;
    }

    public String getFileID() {
        return FileID;
    }

    public String getGroupID() {
        return GroupID;
    }

    /**
     * An empty value is stored back as "0" and reads as false. Only "true" or "1" in any case read
     * as true, e.g. "TRUE" gives true and "yes" gives false.
     */
    public boolean getIsRead() {
        if (TextUtils.isEmpty(IsRead))
            IsRead = "0";

        return IsRead.equalsIgnoreCase("true") || IsRead.equalsIgnoreCase("1");
    }

    public boolean getIsSharing() {
        if (TextUtils.isEmpty(IsSharing))
            IsSharing = "0";

        return IsSharing.equalsIgnoreCase("true") || IsSharing.equalsIgnoreCase("1");
    }

    public String getLanguage() {
        return Language;
    }

    public String getMeta() {
        return Meta;
    }

    public String getModuleID() {
        return ModuleID;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public String getName() {
        return Name;
    }

    public String getPageCount() {
        return PageCount;
    }

    /**
     * Like getQuestionID and getSize, this writes "0" into the field when it is empty, so
     * insertIntoDatabase stores "0" instead of "".
     */
    public String getPriority() {
        if (TextUtils.isEmpty(Priority))
            Priority = "0";

        return Priority;
    }

    public String getQuestionID() {
        if (TextUtils.isEmpty(QuestionID))
            QuestionID = "0";

        return QuestionID;
    }

    public String getRemoteURL() {
        return RemoteURL;
    }

    public String getRemoteURLPath() {
        return RemoteURLPath;
    }

    public String getSize() {
        if (TextUtils.isEmpty(Size))
            Size = "0";

        return Size;
    }

    public String getTagID() {
        return TagID;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public String getThumbnailURLPath() {
        return ThumbnailURLPath;
    }

    public String getType() {
        return Type;
    }

    /**
     * Builds the values for a row of the file table under the same column names
     * retrieveFromDatabase reads. It goes through getters, so empty Priority, QuestionID and Size
     * become "0", and it never writes Meta.
     */
    public ContentValues insertIntoDatabase() {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("_moduleid", getModuleID());
            contentValues.put("_broadcastid", getBroadcastID());
            contentValues.put("_tagid", getTagID());
            contentValues.put("_groupid", getGroupID());
            contentValues.put("_questionid", getQuestionID());
            contentValues.put("_modulename", getModuleName());
            contentValues.put("_fileid", getFileID());
            contentValues.put("_type", getType());
            contentValues.put("_name", getName());
            // The _isread key is added only when the file reads as true; otherwise the values
            // carry no _isread entry at all.
            if (getIsRead())
                contentValues.put("_isread", Boolean.valueOf(getIsRead()));

            // Stored as a Boolean. getIsSharing accepts both "true" and "1", so either stored
            // spelling reads back as true.
            contentValues.put("_issharingenabled", Boolean.valueOf(getIsSharing()));
            contentValues.put("_priority", getPriority());
            contentValues.put("_remoteurl", getRemoteURL());
            contentValues.put("_remoteurlpath", getRemoteURLPath());
            contentValues.put("_thumbnailurl", getThumbnailURL());
            contentValues.put("_thumbnailurlpath", getThumbnailURLPath());
            contentValues.put("_size", getSize());
            contentValues.put("_language", getLanguage());
            contentValues.put("_pagecount", getPageCount());
            contentValues.put("_duration", getDuration());
            // The _fctype and _fcdesc keys are added only when FCType is non-empty, and then both
            // are added together.
            if (!TextUtils.isEmpty(getFCType())) {
                contentValues.put("_fctype", getFCType());
                Logger.d(TAG, getBroadcastID() + " >> " + getFCType());
                contentValues.put("_fcdesc", getFCDescription());
                Logger.d(TAG, getBroadcastID() + ">>" + getFCDescription());

            }

        } catch (Exception e) {
            // A failure leaves the values put so far in place, and the partly filled object is
            // still returned.
            Logger.e(TAG, e);
        }

        return contentValues;
    }

    public void setBroadcastID(String broadcastID) {
        BroadcastID = broadcastID;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }

    public void setFCDescription(String FCDescription) {
        this.FCDescription = FCDescription;
    }

    public void setFCType(String FCType) {
        this.FCType = FCType;
    }

    public void setFileID(String fileID) {
        FileID = fileID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public void setIsSharing(String isSharing) {
        IsSharing = isSharing;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
    }

    public void setMeta(String Meta) {
        this.Meta = Meta;
    }

    public void setModuleID(String moduleID) {
        ModuleID = moduleID;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPageCount(String PageCount) {
        this.PageCount = PageCount;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public void setRemoteURL(String remoteURL) {
        RemoteURL = remoteURL;
    }

    public void setRemoteURLPath(String remoteURLPath) {
        RemoteURLPath = remoteURLPath;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public void setTagID(String tagID) {
        TagID = tagID;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    public void setThumbnailURLPath(String thumbnailURLPath) {
        ThumbnailURLPath = thumbnailURLPath;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Writes every field, Meta included, in the fixed order the Parcel constructor reads. The
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ModuleID);
        parcel.writeString(BroadcastID);
        parcel.writeString(TagID);
        parcel.writeString(GroupID);
        parcel.writeString(QuestionID);
        parcel.writeString(ModuleName);
        parcel.writeString(FileID);
        parcel.writeString(Type);
        parcel.writeString(Name);
        parcel.writeString(IsRead);
        parcel.writeString(IsSharing);
        parcel.writeString(Priority);
        parcel.writeString(RemoteURL);
        parcel.writeString(RemoteURLPath);
        parcel.writeString(ThumbnailURL);
        parcel.writeString(ThumbnailURLPath);
        parcel.writeString(Size);
        parcel.writeString(Language);
        parcel.writeString(PageCount);
        parcel.writeString(Duration);
        parcel.writeString(Meta);
        parcel.writeString(FCType);
        parcel.writeString(FCDescription);
    }

    // Orders files by numeric file id, highest first
    public static class FileInfoSort implements Comparator<FileInfo> {
        /**
         * Parses both ids as int and returns 1 when the first is smaller, so larger ids sort
         * first. For example, ids "12" and "30" give 1, and "30" comes before "12".
         */
        @Override
        public int compare(FileInfo fileInfo, FileInfo fileInfo1) {
            try {
                int fileId = Integer.parseInt(fileInfo.getFileID());
                int fileId1 = Integer.parseInt(fileInfo1.getFileID());
                return fileId < fileId1 ? 1 : (fileId > fileId1 ? -1 : 0);

            } catch (Exception e) {
                // A null or non-numeric id, such as "abc" or one beyond the int range, is logged
                // and the pair compares as equal.
                Logger.e(TAG, e);
            }

            return 0;
        }
    }


}
