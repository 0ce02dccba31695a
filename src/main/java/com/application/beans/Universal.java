/*
 * Converts one post among three forms: the server's JSON object, a ContentValues row of state
 * columns with the whole object in _json, and a Parcel built from those two. Both load paths,
 * CREATOR and retrieveFromDatabase, use the same order: dataSetter on the JSON, then applyValues
 * so the stored columns override what the JSON says, then applyLocalState. That last step lays
 * file reads and quiz attempt counts kept in other providers over the result. The held JsonObject
 * is state shared between these steps: setRecentComment writes into it, and insertIntoDatabase and
 * writeToParcel serialize it, so the latest recent comments travel with the post. Full comment
 * lists are loaded and saved separately in CommentEntryContract, keyed by the module and broadcast
 * ids.
 */
package com.application.beans;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import com.application.utils.ApplicationLoader;

import unnamed.CommentEntryContract;
import unnamed.FeedbackQuestionContract;
import unnamed.FileContract;
import unnamed.Logger;

/**
 * The post bean every list and detail screen shows (handed on as "universal_object"). It is read
 * from the server's post object (dataSetter), stored as one BroadcastContract row whose _json column
 * keeps that object and whose other columns hold the state the screens change (read, like, counts),
 * and read back from such rows (retrieveFromDatabase).
 */
public class Universal implements Parcelable {

    /**
     * Tag passed to Logger.error by every catch block in this class.
     */
    public static final String TAG = Universal.class.getSimpleName();

    /**
     * Reads what writeToParcel wrote, in the same order: the JSON text first, then the
     * ContentValues; changing the order or count on either side breaks the other.
     */
    public static final Creator<Universal> CREATOR = new Creator<Universal>() {
        @Override
        public Universal createFromParcel(Parcel parcel) {
            Universal universal = new Universal();
            // The JSON sets every field it holds and rebuilds the lists; fields with no state
            // column get their values only from here.
            universal.dataSetter(JsonParser.parseString(parcel.readString()).getAsJsonObject());
            // Applied after the JSON so the state columns win: an IsRead of false in the server
            // JSON with "true" in _isread gives IsRead true.
            universal.applyValues(parcel.readParcelable(ContentValues.class.getClassLoader()));
            // Runs provider queries during unparceling, on whatever thread reads the Parcel, so
            // file read marks and attempt counts reflect the device at that moment rather than at
            // write time.
            universal.applyLocalState(ApplicationLoader.getContext().getContentResolver());
            return universal;
        }

        @Override
        public Universal[] newArray(int size) {
            // Only sizes the array; every slot starts null.
            return new Universal[size];
        }
    };

    /**
     * The object last given to dataSetter, held by reference and not copied, so setRecentComment's
     * json.add also changes the caller's object. It starts empty so insertIntoDatabase and
     * writeToParcel work before any dataSetter call.
     */
    private JsonObject json = new JsonObject();
    /**
     * Server values are kept as text, numbers included: a JSON 12 arrives as "12". Fields that no
     * JSON key or column has set stay null.
     */
    private String ModuleID, BroadcastID, SubModuleID, TagID, GroupID, GroupType, Title, Description, By, Type,
            Priority, UnixTimestamp, SentDate, SentTime, SentOn, ViewCount, LikeCount, ShareCount, Link,
            ActionURL, ApproverID, ApproverName, ApproverRemark, ReporteeRemark, Attachments, AttemptCount,
            AttemptLimit, PointsScored, Points, PassingPoints, TimeLimit, FeedbacksCount,
            CertificatePassingPercentage, AwardReceiverName, AwardReceiverEmployeeID, AwardDate, WishCount,
            CongratulatedCount, CalendarID, ContactName, ContactEmailAddress, PublicURL, ContentExpiry,
            ContestDate, Deadline, StartDate, StartTime, EndDate, EndTime, Venue, TotalInvited, TotalGoing,
            IsGoing, LimitedSeats, TrainerName, IsTrainingCall, IsApproved, IsMandatory, MandatoryDate,
            LinkedBroadcast, ListType, DataList, SelfData, HeaderTitle1, HeaderTitle2, HeaderTitle3,
            SubmittedBy, SubmittedByEmpID, TotalBroadcastComments, TodoManagerSelection, ContentText,
            ContentAccess;
    /**
     * Flags parsed through truth; any flag that neither the JSON nor the columns set stays false.
     */
    private boolean IsRead, IsLike, IsSharingEnabled, IsCancelled, IsSelfApplied, IsConference,
            IsCommentEnabled, HideStatsView, IsArchived, IsCongratulated, IsMessaged, ShowExpiry,
            IsViewedCertificateDialog;
    /**
     * Rebuilt from scratch on each dataSetter call; applyLocalState may change the FileInfo
     * objects inside it in place.
     */
    private ArrayList<FileInfo> mArrayListFileInfo = new ArrayList<>();
    private ArrayList<Course> mArrayListCourses = new ArrayList<>();
    private ArrayList<QuizQuestion> mArrayListQuestions = new ArrayList<>();
    /**
     * Raw TaskInfo objects, kept without further parsing.
     */
    private ArrayList<JsonObject> mArrayListTaskInfo = new ArrayList<>();
    /**
     * Both comment lists are replaced only when their key or column is present, unlike the four
     * lists above, which every dataSetter call resets.
     */
    private ArrayList<MobcastComment> BroadcastComments = new ArrayList<>();
    private ArrayList<MobcastComment> RecentComment = new ArrayList<>();

    /**
     * Accepts "true" in any case or exactly "1". Everything else, including null, "0", "yes" and "
     * true" with spaces, is false. Columns hold "true" or "false" from String.valueOf, which this
     * reads back.
     */
    public static boolean truth(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * A key counts only if it holds a non-null primitive, so an object or array under a text key
     * is skipped instead of making getAsString throw.
     */
    private static boolean has(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() && json.get(key).isJsonPrimitive();
    }

    /**
     * A missing key, a null or a non-array all give an empty array, so the loops in dataSetter run
     * zero times instead of failing.
     */
    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
    }

    /** Reads the server's post object; keys absent from it leave their fields as they are. */
    public final void dataSetter(JsonObject json) {
        // Replaced first so that setRecentComment, called at the end, writes into this new object.
        this.json = json;
        // Each field changes only when its key holds a primitive; an explicit JSON null leaves the
        // old value in place.
        if (has(json, "ModuleID")) ModuleID = json.get("ModuleID").getAsString();
        if (has(json, "BroadcastID")) BroadcastID = json.get("BroadcastID").getAsString();
        if (has(json, "SubModuleID")) SubModuleID = json.get("SubModuleID").getAsString();
        if (has(json, "TagID")) TagID = json.get("TagID").getAsString();
        if (has(json, "GroupID")) GroupID = json.get("GroupID").getAsString();
        if (has(json, "GroupType")) GroupType = json.get("GroupType").getAsString();
        if (has(json, "Title")) Title = json.get("Title").getAsString();
        if (has(json, "Description")) Description = json.get("Description").getAsString();
        if (has(json, "By")) By = json.get("By").getAsString();
        if (has(json, "Type")) Type = json.get("Type").getAsString();
        if (has(json, "Priority")) Priority = json.get("Priority").getAsString();
        if (has(json, "UnixTimestamp")) UnixTimestamp = json.get("UnixTimestamp").getAsString();
        if (has(json, "SentDate")) SentDate = json.get("SentDate").getAsString();
        if (has(json, "SentTime")) SentTime = json.get("SentTime").getAsString();
        if (has(json, "SentOn")) SentOn = json.get("SentOn").getAsString();
        if (has(json, "ViewCount")) ViewCount = json.get("ViewCount").getAsString();
        if (has(json, "LikeCount")) LikeCount = json.get("LikeCount").getAsString();
        if (has(json, "ShareCount")) ShareCount = json.get("ShareCount").getAsString();
        if (has(json, "Link")) Link = json.get("Link").getAsString();
        if (has(json, "ActionURL")) ActionURL = json.get("ActionURL").getAsString();
        if (has(json, "ApproverID")) ApproverID = json.get("ApproverID").getAsString();
        if (has(json, "ApproverName")) ApproverName = json.get("ApproverName").getAsString();
        if (has(json, "ApproverRemark")) ApproverRemark = json.get("ApproverRemark").getAsString();
        if (has(json, "ReporteeRemark")) ReporteeRemark = json.get("ReporteeRemark").getAsString();
        if (has(json, "Attachments")) Attachments = json.get("Attachments").getAsString();
        if (has(json, "AttemptCount")) AttemptCount = json.get("AttemptCount").getAsString();
        if (has(json, "AttemptLimit")) AttemptLimit = json.get("AttemptLimit").getAsString();
        if (has(json, "PointsScored")) PointsScored = json.get("PointsScored").getAsString();
        if (has(json, "Points")) Points = json.get("Points").getAsString();
        if (has(json, "PassingPoints")) PassingPoints = json.get("PassingPoints").getAsString();
        if (has(json, "TimeLimit")) TimeLimit = json.get("TimeLimit").getAsString();
        if (has(json, "FeedbacksCount")) FeedbacksCount = json.get("FeedbacksCount").getAsString();
        if (has(json, "CertificatePassingPercentage")) CertificatePassingPercentage = json.get("CertificatePassingPercentage").getAsString();
        if (has(json, "AwardReceiverName")) AwardReceiverName = json.get("AwardReceiverName").getAsString();
        if (has(json, "AwardReceiverEmployeeID")) AwardReceiverEmployeeID = json.get("AwardReceiverEmployeeID").getAsString();
        if (has(json, "AwardDate")) AwardDate = json.get("AwardDate").getAsString();
        if (has(json, "WishCount")) WishCount = json.get("WishCount").getAsString();
        if (has(json, "CongratulatedCount")) CongratulatedCount = json.get("CongratulatedCount").getAsString();
        if (has(json, "CalendarID")) CalendarID = json.get("CalendarID").getAsString();
        if (has(json, "ContactName")) ContactName = json.get("ContactName").getAsString();
        if (has(json, "ContactEmailAddress")) ContactEmailAddress = json.get("ContactEmailAddress").getAsString();
        if (has(json, "PublicURL")) PublicURL = json.get("PublicURL").getAsString();
        if (has(json, "ContentExpiry")) ContentExpiry = json.get("ContentExpiry").getAsString();
        if (has(json, "ContestDate")) ContestDate = json.get("ContestDate").getAsString();
        if (has(json, "Deadline")) Deadline = json.get("Deadline").getAsString();
        if (has(json, "StartDate")) StartDate = json.get("StartDate").getAsString();
        if (has(json, "StartTime")) StartTime = json.get("StartTime").getAsString();
        if (has(json, "EndDate")) EndDate = json.get("EndDate").getAsString();
        if (has(json, "EndTime")) EndTime = json.get("EndTime").getAsString();
        if (has(json, "Venue")) Venue = json.get("Venue").getAsString();
        if (has(json, "TotalInvited")) TotalInvited = json.get("TotalInvited").getAsString();
        if (has(json, "TotalGoing")) TotalGoing = json.get("TotalGoing").getAsString();
        if (has(json, "IsGoing")) IsGoing = json.get("IsGoing").getAsString();
        if (has(json, "LimitedSeats")) LimitedSeats = json.get("LimitedSeats").getAsString();
        if (has(json, "TrainerName")) TrainerName = json.get("TrainerName").getAsString();
        if (has(json, "IsTrainingCall")) IsTrainingCall = json.get("IsTrainingCall").getAsString();
        if (has(json, "IsApproved")) IsApproved = json.get("IsApproved").getAsString();
        if (has(json, "IsMandatory")) IsMandatory = json.get("IsMandatory").getAsString();
        if (has(json, "MandatoryDate")) MandatoryDate = json.get("MandatoryDate").getAsString();
        if (has(json, "LinkedBroadcast")) LinkedBroadcast = json.get("LinkedBroadcast").getAsString();
        if (has(json, "ListType")) ListType = json.get("ListType").getAsString();
        // DataList and SelfData accept any JSON shape. A primitive keeps its text, an array or
        // object keeps its JSON text, so [1,2] becomes "[1,2]", and an explicit null becomes the
        // four-letter text null.
        if (json.has("DataList")) DataList = json.get("DataList").isJsonPrimitive() ? json.get("DataList").getAsString() : json.get("DataList").toString();
        if (json.has("SelfData")) SelfData = json.get("SelfData").isJsonPrimitive() ? json.get("SelfData").getAsString() : json.get("SelfData").toString();
        if (has(json, "HeaderTitle1")) HeaderTitle1 = json.get("HeaderTitle1").getAsString();
        if (has(json, "HeaderTitle2")) HeaderTitle2 = json.get("HeaderTitle2").getAsString();
        if (has(json, "HeaderTitle3")) HeaderTitle3 = json.get("HeaderTitle3").getAsString();
        if (has(json, "SubmittedBy")) SubmittedBy = json.get("SubmittedBy").getAsString();
        if (has(json, "SubmittedByEmployeeID")) SubmittedByEmpID = json.get("SubmittedByEmployeeID").getAsString();
        if (has(json, "TotalBroadcastComments")) TotalBroadcastComments = json.get("TotalBroadcastComments").getAsString();
        if (has(json, "TodoManagerSelection")) TodoManagerSelection = json.get("TodoManagerSelection").getAsString();
        if (has(json, "ContentText")) ContentText = json.get("ContentText").getAsString();
        if (has(json, "ContentAccess")) ContentAccess = json.get("ContentAccess").getAsString();
        // The server sends the like flag as IsLiked and the sharing flag as IsSharing; the fields
        // keep other names.
        if (has(json, "IsRead")) IsRead = truth(json.get("IsRead").getAsString());
        if (has(json, "IsLiked")) IsLike = truth(json.get("IsLiked").getAsString());
        if (has(json, "IsSharing")) IsSharingEnabled = truth(json.get("IsSharing").getAsString());
        if (has(json, "IsCancelled")) IsCancelled = truth(json.get("IsCancelled").getAsString());
        if (has(json, "IsSelfApplied")) IsSelfApplied = truth(json.get("IsSelfApplied").getAsString());
        if (has(json, "IsConference")) IsConference = truth(json.get("IsConference").getAsString());
        if (has(json, "IsCommentEnabled")) IsCommentEnabled = truth(json.get("IsCommentEnabled").getAsString());
        if (has(json, "HideStatsView")) HideStatsView = truth(json.get("HideStatsView").getAsString());
        if (has(json, "IsArchived")) IsArchived = truth(json.get("IsArchived").getAsString());
        if (has(json, "IsCongratulated")) IsCongratulated = truth(json.get("IsCongratulated").getAsString());
        if (has(json, "IsMessaged")) IsMessaged = truth(json.get("IsMessaged").getAsString());
        if (has(json, "ShowExpiry")) ShowExpiry = truth(json.get("ShowExpiry").getAsString());
        if (has(json, "IsViewedCertificateDialog")) IsViewedCertificateDialog = truth(json.get("IsViewedCertificateDialog").getAsString());
        // Unlike the fields above, the lists are emptied on every call, so an object without
        // FileInfo leaves no files even if an earlier call had some. Each element must be an
        // object, or getAsJsonObject throws out of dataSetter.
        mArrayListFileInfo = new ArrayList<>();
        for (JsonElement file : array(json, "FileInfo")) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.dataSetter(file.getAsJsonObject());
            mArrayListFileInfo.add(fileInfo);
        }
        mArrayListCourses = new ArrayList<>();
        for (JsonElement item : array(json, "Course")) {
            Course course = new Course();
            course.dataSetter(item.getAsJsonObject());
            mArrayListCourses.add(course);
        }
        mArrayListQuestions = new ArrayList<>();
        for (JsonElement item : array(json, "Questions")) {
            QuizQuestion question = new QuizQuestion();
            question.dataSetter(item.getAsJsonObject());
            mArrayListQuestions.add(question);
        }
        mArrayListTaskInfo = new ArrayList<>();
        for (JsonElement item : array(json, "TaskInfo")) {
            mArrayListTaskInfo.add(item.getAsJsonObject());
        }
        // Parsed from the JSON text of the value. An absent key keeps the earlier list, and a
        // non-array value logs an error and gives an empty list.
        if (json.has("BroadcastComments")) setBroadcastComments(json.get("BroadcastComments").toString());
        // Goes through setRecentComment, which puts the same array back into the held JSON it came
        // from.
        if (json.has("RecentComment")) setRecentComment(json.get("RecentComment").toString());
    }

    /** The BroadcastContract row for this post: the server object in _json and the state columns. */
    public final ContentValues insertIntoDatabase() {
        // Only the listed fields get a column of their own; the rest come back only from _json. A
        // setter such as setVenue therefore changes nothing that survives storage or parceling.
        ContentValues values = new ContentValues();
        values.put("_moduleid", ModuleID);
        values.put("_broadcastid", BroadcastID);
        values.put("_submoduleid", SubModuleID);
        values.put("_tagid", TagID);
        values.put("_groupid", GroupID);
        values.put("_grouptype", GroupType);
        values.put("_title", Title);
        values.put("_description", Description);
        values.put("_by", By);
        values.put("_type", Type);
        values.put("_priority", Priority);
        values.put("_unixtimestamp", UnixTimestamp);
        values.put("_sentdate", SentDate);
        values.put("_senttime", SentTime);
        values.put("_senton", SentOn);
        values.put("_viewcount", ViewCount);
        values.put("_likecount", LikeCount);
        values.put("_sharecount", ShareCount);
        values.put("_link", Link);
        values.put("_attemptcount", AttemptCount);
        values.put("_pointsscored", PointsScored);
        values.put("_wishcount", WishCount);
        values.put("_congratulatedcount", CongratulatedCount);
        values.put("_calendarid", CalendarID);
        values.put("_totalinvited", TotalInvited);
        values.put("_totalgoing", TotalGoing);
        values.put("_isgoing", IsGoing);
        values.put("_isapproved", IsApproved);
        values.put("_submittedby", SubmittedBy);
        values.put("_submittedbyemployeeid", SubmittedByEmpID);
        values.put("_totalbroadcastcomments", TotalBroadcastComments);
        // Flags are stored as the text "true" or "false", which truth in applyValues turns back
        // into booleans.
        values.put("_isread", String.valueOf(IsRead));
        values.put("_islike", String.valueOf(IsLike));
        values.put("_iscancelled", String.valueOf(IsCancelled));
        values.put("_isselfapplied", String.valueOf(IsSelfApplied));
        values.put("_isarchived", String.valueOf(IsArchived));
        values.put("_iscongratulated", String.valueOf(IsCongratulated));
        values.put("_ismessaged", String.valueOf(IsMessaged));
        values.put("_isviewedcertificatedialog", String.valueOf(IsViewedCertificateDialog));
        // Copies RecentComment from the held JSON, which setRecentComment keeps current. With no
        // such key the column gets "[]", which applyValues later parses to an empty list.
        values.put("_recentcomment", json.has("RecentComment") ? json.get("RecentComment").toString() : "[]");
        // The full server object, which every load passes to dataSetter before the columns above
        // override it.
        values.put("_json", json.toString());
        return values;
    }

    /** Sets the fields whose columns the values (a row or a parcel) hold. */
    public final void applyValues(ContentValues values) {
        // Keys match insertIntoDatabase column for column. A key present with a null value sets a
        // text field to null, and gives false for a flag through truth.
        if (values.containsKey("_moduleid")) ModuleID = values.getAsString("_moduleid");
        if (values.containsKey("_broadcastid")) BroadcastID = values.getAsString("_broadcastid");
        if (values.containsKey("_submoduleid")) SubModuleID = values.getAsString("_submoduleid");
        if (values.containsKey("_tagid")) TagID = values.getAsString("_tagid");
        if (values.containsKey("_groupid")) GroupID = values.getAsString("_groupid");
        if (values.containsKey("_grouptype")) GroupType = values.getAsString("_grouptype");
        if (values.containsKey("_title")) Title = values.getAsString("_title");
        if (values.containsKey("_description")) Description = values.getAsString("_description");
        if (values.containsKey("_by")) By = values.getAsString("_by");
        if (values.containsKey("_type")) Type = values.getAsString("_type");
        if (values.containsKey("_priority")) Priority = values.getAsString("_priority");
        if (values.containsKey("_unixtimestamp")) UnixTimestamp = values.getAsString("_unixtimestamp");
        if (values.containsKey("_sentdate")) SentDate = values.getAsString("_sentdate");
        if (values.containsKey("_senttime")) SentTime = values.getAsString("_senttime");
        if (values.containsKey("_senton")) SentOn = values.getAsString("_senton");
        if (values.containsKey("_viewcount")) ViewCount = values.getAsString("_viewcount");
        if (values.containsKey("_likecount")) LikeCount = values.getAsString("_likecount");
        if (values.containsKey("_sharecount")) ShareCount = values.getAsString("_sharecount");
        if (values.containsKey("_link")) Link = values.getAsString("_link");
        if (values.containsKey("_attemptcount")) AttemptCount = values.getAsString("_attemptcount");
        if (values.containsKey("_pointsscored")) PointsScored = values.getAsString("_pointsscored");
        if (values.containsKey("_wishcount")) WishCount = values.getAsString("_wishcount");
        if (values.containsKey("_congratulatedcount")) CongratulatedCount = values.getAsString("_congratulatedcount");
        if (values.containsKey("_calendarid")) CalendarID = values.getAsString("_calendarid");
        if (values.containsKey("_totalinvited")) TotalInvited = values.getAsString("_totalinvited");
        if (values.containsKey("_totalgoing")) TotalGoing = values.getAsString("_totalgoing");
        if (values.containsKey("_isgoing")) IsGoing = values.getAsString("_isgoing");
        if (values.containsKey("_isapproved")) IsApproved = values.getAsString("_isapproved");
        if (values.containsKey("_submittedby")) SubmittedBy = values.getAsString("_submittedby");
        if (values.containsKey("_submittedbyemployeeid")) SubmittedByEmpID = values.getAsString("_submittedbyemployeeid");
        if (values.containsKey("_totalbroadcastcomments")) TotalBroadcastComments = values.getAsString("_totalbroadcastcomments");
        if (values.containsKey("_isread")) IsRead = truth(values.getAsString("_isread"));
        if (values.containsKey("_islike")) IsLike = truth(values.getAsString("_islike"));
        if (values.containsKey("_iscancelled")) IsCancelled = truth(values.getAsString("_iscancelled"));
        if (values.containsKey("_isselfapplied")) IsSelfApplied = truth(values.getAsString("_isselfapplied"));
        if (values.containsKey("_isarchived")) IsArchived = truth(values.getAsString("_isarchived"));
        if (values.containsKey("_iscongratulated")) IsCongratulated = truth(values.getAsString("_iscongratulated"));
        if (values.containsKey("_ismessaged")) IsMessaged = truth(values.getAsString("_ismessaged"));
        if (values.containsKey("_isviewedcertificatedialog")) IsViewedCertificateDialog = truth(values.getAsString("_isviewedcertificatedialog"));
        // Also writes the parsed array back into the held JSON, so the next insertIntoDatabase or
        // writeToParcel carries it.
        if (values.containsKey("_recentcomment")) setRecentComment(values.getAsString("_recentcomment"));
    }

    /** The post's stored recent comments (BroadcastContract _recentcomment) as its comments. */
    /** One Universal per BroadcastContract row, from its _json and then its state columns. */
    public static ArrayList<Universal> retrieveFromDatabase(Cursor cursor) {
        // The cursor is not closed here; closing it stays with the caller.
        ArrayList<Universal> universals = new ArrayList<>();
        try {
            // An empty cursor gives an empty list. An exception in any row is logged and ends the
            // loop, and the rows built before it are returned.
            if (cursor.moveToFirst()) {
                do {
                    Universal universal = new Universal();
                    ContentValues values = new ContentValues();
                    // Copies every column of the current row, so applyValues sees exactly the
                    // columns the query selected.
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    String json = values.getAsString("_json");
                    // A row without _json text still loads: only the columns set fields, and the
                    // lists stay empty.
                    if (!TextUtils.isEmpty(json)) {
                        universal.dataSetter(JsonParser.parseString(json).getAsJsonObject());
                    }
                    // Columns come after the JSON so that state changed on the device, such as a
                    // read or a like, outranks the older server copy.
                    universal.applyValues(values);
                    // Adds one FileContract query per attached file and one
                    // FeedbackQuestionContract query for each row.
                    universal.applyLocalState(ApplicationLoader.getContext().getContentResolver());
                    universals.add(universal);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return universals;
    }

    /** The reads and feedback attempts made on this device (FileContract, FeedbackQuestionContract) over the stored copy. */
    private void applyLocalState(ContentResolver resolver) {
        try {
            for (FileInfo file : mArrayListFileInfo) {
                // Looks up the local row for each file by its id; a missing row leaves the file as
                // the server sent it.
                try (Cursor c = resolver.query(FileContract.CONTENT_URI, new String[]{"_isread"}, "_fileid=?", new String[]{file.getFileID()}, null)) {
                    // Only ever marks a file read; a local false never clears a read flag that
                    // came from the server.
                    if (c != null && c.moveToFirst() && truth(c.getString(0))) {
                        file.setIsRead("true");
                    }
                }
            }
            // Fetches every question type attempted for this post; no sort order is given, so rows
            // come in the provider's order.
            try (Cursor c = resolver.query(FeedbackQuestionContract.CONTENT_URI, new String[]{"_questiontype", "_attemptcount"},
                    "_moduleid=? AND _broadcastid=?", new String[]{ModuleID, BroadcastID}, null)) {
                while (c != null && c.moveToNext()) {
                    for (QuizQuestion question : mArrayListQuestions) {
                        // Every question whose type matches, ignoring case, gets the count. If two
                        // local rows share a type, the later row read sets the final value. If
                        // getQuestionType returns null, this throws and ends the pass.
                        if (question.getQuestionType().equalsIgnoreCase(c.getString(0))) {
                            question.setAttemptCount(c.getString(1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends the whole pass, so files and questions after the
            // failing one keep their loaded values.
            Logger.error(TAG, e);
        }
    }

    /** The module id, broadcast id and time of each row: enough to page and to list the ids. */
    public static ArrayList<Universal> retrieveBroadcastListIdsFromDB(Cursor cursor) {
        // Other fields stay null and flags false, and no local state is applied. The result is
        // enough for paging and for equals, which uses only the two ids.
        ArrayList<Universal> universals = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    Universal universal = new Universal();
                    // getColumnIndexOrThrow fails if the query did not select these three columns;
                    // the exception is logged and the rows read so far are returned.
                    universal.ModuleID = cursor.getString(cursor.getColumnIndexOrThrow("_moduleid"));
                    universal.BroadcastID = cursor.getString(cursor.getColumnIndexOrThrow("_broadcastid"));
                    universal.UnixTimestamp = cursor.getString(cursor.getColumnIndexOrThrow("_unixtimestamp"));
                    universals.add(universal);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return universals;
    }

    /** Takes the fields every post type shares from a typed post. */
    public final void setCommonProperties(BaseBroadcast broadcast) {
        // Runs the full dataSetter on the typed post's JSON, so it replaces the held object and
        // rebuilds the lists as well as setting the shared fields.
        dataSetter(broadcast.getJson());
    }

    /**
     * Returns an empty list for null, empty or the text null. A non-array, or an element that is
     * not an object, logs an error and returns only the comments parsed before it.
     */
    private static ArrayList<MobcastComment> parseComments(String text) {
        ArrayList<MobcastComment> comments = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(text) && !text.equals("null")) {
                for (JsonElement item : JsonParser.parseString(text).getAsJsonArray()) {
                    MobcastComment comment = new MobcastComment();
                    comment.dataSetter(item.getAsJsonObject());
                    comments.add(comment);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return comments;
    }

    /**
     * Returns the live list, not a copy, which saveBroadcastCommentsToDatabase later writes out.
     */
    public ArrayList<MobcastComment> getBroadcastComments() { return BroadcastComments; }
    /** The comments as the server's JSON array text. */
    public void setBroadcastComments(String text) { BroadcastComments = parseComments(text); }
    /** The comments stored for this post in CommentEntryContract, oldest first. */
    public final void setBroadcastCommentsFromDatabase(ContentResolver resolver) {
        // Built apart and assigned once at the end. On a failure, the field holds the rows read
        // before it and never a mix with the older list.
        ArrayList<MobcastComment> comments = new ArrayList<>();
        // Matches on both ids, so comments stored for other posts are not included.
        try (Cursor cursor = resolver.query(CommentEntryContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?",
                new String[]{ModuleID, BroadcastID}, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                // Each column goes back under the name of the getter that
                // saveBroadcastCommentsToDatabase used to write it; for example, the value from
                // getEntryID returns as EntryID.
                row.addProperty("EntryID", cursor.getString(cursor.getColumnIndexOrThrow("entryid")));
                row.addProperty("Comment", cursor.getString(cursor.getColumnIndexOrThrow("comment")));
                row.addProperty("EmployeeID", cursor.getString(cursor.getColumnIndexOrThrow("employee_id")));
                row.addProperty("EmployeeName", cursor.getString(cursor.getColumnIndexOrThrow("employee_name")));
                row.addProperty("EmployeeProfilePictureURL", cursor.getString(cursor.getColumnIndexOrThrow("employee_picture_url")));
                row.addProperty("CreatedAt", cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                MobcastComment comment = new MobcastComment();
                comment.dataSetter(row);
                comments.add(comment);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        BroadcastComments = comments;
    }
    /** Stores the comments as this post's CommentEntryContract rows, each in place of the row of its EntryID. */
    public final void saveBroadcastCommentsToDatabase(ContentResolver resolver) {
        // Deletes before inserting so each EntryID keeps one row, and the delete matches on
        // entryid alone, across all posts. Exceptions are not caught here, and each comment is its
        // own delete and insert. A failure midway leaves earlier comments saved and later ones
        // untouched.
        for (MobcastComment comment : BroadcastComments) {
            ContentValues row = new ContentValues();
            row.put("entryid", comment.getEntryID());
            row.put("_moduleid", ModuleID);
            row.put("_broadcastid", BroadcastID);
            row.put("comment", comment.getComment());
            row.put("employee_id", comment.getEmployeeID());
            row.put("employee_name", comment.getEmployeeName());
            row.put("employee_picture_url", comment.getEmployeeProfilePictureURL());
            row.put("created_at", comment.getCreatedAt());
            resolver.delete(CommentEntryContract.CONTENT_URI, "entryid=?", new String[]{comment.getEntryID()});
            resolver.insert(CommentEntryContract.CONTENT_URI, row);
        }
    }
    /**
     * The live list, parsed from the RecentComment JSON array.
     */
    public ArrayList<MobcastComment> getRecentComment() { return RecentComment; }
    /**
     * Replaces the parsed list. For null, empty or the text null, the list becomes empty but the
     * held JSON keeps its earlier RecentComment.
     */
    public void setRecentComment(String text) {
        RecentComment = parseComments(text);
        // Puts the parsed value under RecentComment, replacing any earlier one. Text that is not
        // valid JSON throws here, after parseComments has already logged it; valid JSON that is
        // not an array is still stored.
        if (!TextUtils.isEmpty(text) && !text.equals("null")) json.add("RecentComment", JsonParser.parseString(text));
    }
    /**
     * These getters hand out the live lists. Since dataSetter builds new lists, a reference kept
     * across a dataSetter call still points at the old list.
     */
    public ArrayList<FileInfo> getmArrayListFileInfo() { return mArrayListFileInfo; }
    public ArrayList<Course> getmArrayListCourses() { return mArrayListCourses; }
    public ArrayList<QuizQuestion> getmArrayListQuestions() { return mArrayListQuestions; }
    public ArrayList<JsonObject> getmArrayListTaskInfo() { return mArrayListTaskInfo; }

    /** True once ContentExpiry (epoch milliseconds) has passed. */
    public boolean isContentExpired() {
        try {
            // ContentExpiry is read as epoch milliseconds. "1000" is long past and gives true, an
            // empty or null value gives false, and text that is not a whole number is logged and
            // gives false.
            return !TextUtils.isEmpty(ContentExpiry) && Long.parseLong(ContentExpiry) < System.currentTimeMillis();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /** Posts are the same post when their module and broadcast ids are. */
    @Override
    public boolean equals(Object other) {
        // Only the two ids count, compared null-safely, so two copies of one post with different
        // read or like state are equal.
        return other instanceof Universal && TextUtils.equals(ModuleID, ((Universal) other).ModuleID)
                && TextUtils.equals(BroadcastID, ((Universal) other).BroadcastID);
    }

    @Override
    public int hashCode() {
        // Null ids join as the text null, so two posts with both ids null hash alike, as equals
        // requires. Since the ids have setters, changing them while the object is in a hash set or
        // is a map key makes it unreachable there.
        return (ModuleID + "/" + BroadcastID).hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // JSON first, then the columns, the order in which CREATOR reads them back.
        parcel.writeString(json.toString());
        // Reuses the database row, so the parcel carries the same state columns as storage and
        // nothing more.
        parcel.writeParcelable(insertIntoDatabase(), flags);
    }

    /**
     * Setters here change only the field, not the held JSON. Fields with a state column keep the
     * change through storage and parceling; the rest lose it on the next load from JSON.
     */
    public String getModuleID() { return ModuleID; }
    public void setModuleID(String value) { ModuleID = value; }
    public String getBroadcastID() { return BroadcastID; }
    public void setBroadcastID(String value) { BroadcastID = value; }
    public String getSubModuleID() { return SubModuleID; }
    public void setSubModuleID(String value) { SubModuleID = value; }
    public String getTagID() { return TagID; }
    public void setTagID(String value) { TagID = value; }
    public String getGroupID() { return GroupID; }
    public void setGroupID(String value) { GroupID = value; }
    public String getGroupType() { return GroupType; }
    public void setGroupType(String value) { GroupType = value; }
    public String getTitle() { return Title; }
    public void setTitle(String value) { Title = value; }
    public String getDescription() { return Description; }
    public void setDescription(String value) { Description = value; }
    public String getBy() { return By; }
    public void setBy(String value) { By = value; }
    public String getType() { return Type; }
    public void setType(String value) { Type = value; }
    public String getPriority() { return Priority; }
    public void setPriority(String value) { Priority = value; }
    public String getUnixTimestamp() { return UnixTimestamp; }
    public void setUnixTimestamp(String value) { UnixTimestamp = value; }
    public String getSentDate() { return SentDate; }
    public void setSentDate(String value) { SentDate = value; }
    public String getSentTime() { return SentTime; }
    public void setSentTime(String value) { SentTime = value; }
    public String getSentOn() { return SentOn; }
    public void setSentOn(String value) { SentOn = value; }
    public String getViewCount() { return ViewCount; }
    public void setViewCount(String value) { ViewCount = value; }
    public String getLikeCount() { return LikeCount; }
    public void setLikeCount(String value) { LikeCount = value; }
    public String getShareCount() { return ShareCount; }
    public void setShareCount(String value) { ShareCount = value; }
    public String getLink() { return Link; }
    public void setLink(String value) { Link = value; }
    public String getActionURL() { return ActionURL; }
    public String getApproverID() { return ApproverID; }
    public void setApproverID(String value) { ApproverID = value; }
    public String getApproverName() { return ApproverName; }
    public void setApproverName(String value) { ApproverName = value; }
    public String getApproverRemark() { return ApproverRemark; }
    public void setApproverRemark(String value) { ApproverRemark = value; }
    public String getReporteeRemark() { return ReporteeRemark; }
    public void setReporteeRemark(String value) { ReporteeRemark = value; }
    public String getAttachments() { return Attachments; }
    public void setAttachments(String value) { Attachments = value; }
    public String getAttemptCount() { return AttemptCount; }
    public void setAttemptCount(String value) { AttemptCount = value; }
    public String getAttemptLimit() { return AttemptLimit; }
    public void setAttemptLimit(String value) { AttemptLimit = value; }
    public String getPointsScored() { return PointsScored; }
    public void setPointsScored(String value) { PointsScored = value; }
    public String getPoints() { return Points; }
    public String getPassingPoints() { return PassingPoints; }
    public String getTimeLimit() { return TimeLimit; }
    public String getFeedbacksCount() { return FeedbacksCount; }
    public String getCertificatePassingPercentage() { return CertificatePassingPercentage; }
    public String getAwardReceiverName() { return AwardReceiverName; }
    public void setAwardReceiverName(String value) { AwardReceiverName = value; }
    public String getAwardReceiverEmployeeID() { return AwardReceiverEmployeeID; }
    public void setAwardReceiverEmployeeID(String value) { AwardReceiverEmployeeID = value; }
    public String getAwardDate() { return AwardDate; }
    public void setAwardDate(String value) { AwardDate = value; }
    public String getWishCount() { return WishCount; }
    public void setWishCount(String value) { WishCount = value; }
    public String getCongratulatedCount() { return CongratulatedCount; }
    public String getCalendarID() { return CalendarID; }
    public String getContactName() { return ContactName; }
    public void setContactName(String value) { ContactName = value; }
    public String getContactEmailAddress() { return ContactEmailAddress; }
    public void setContactEmailAddress(String value) { ContactEmailAddress = value; }
    public String getPublicURL() { return PublicURL; }
    public void setPublicURL(String value) { PublicURL = value; }
    public String getContentExpiry() { return ContentExpiry; }
    public String getContestDate() { return ContestDate; }
    public String getDeadline() { return Deadline; }
    public void setDeadline(String value) { Deadline = value; }
    public String getStartDate() { return StartDate; }
    public void setStartDate(String value) { StartDate = value; }
    public String getStartTime() { return StartTime; }
    public void setStartTime(String value) { StartTime = value; }
    public String getEndDate() { return EndDate; }
    public void setEndDate(String value) { EndDate = value; }
    public String getEndTime() { return EndTime; }
    public void setEndTime(String value) { EndTime = value; }
    public String getVenue() { return Venue; }
    public void setVenue(String value) { Venue = value; }
    public String getTotalInvited() { return TotalInvited; }
    public void setTotalInvited(String value) { TotalInvited = value; }
    public String getTotalGoing() { return TotalGoing; }
    public void setTotalGoing(String value) { TotalGoing = value; }
    public String getIsGoing() { return IsGoing; }
    public void setIsGoing(String value) { IsGoing = value; }
    public String getLimitedSeats() { return LimitedSeats; }
    public String getTrainerName() { return TrainerName; }
    public void setTrainerName(String value) { TrainerName = value; }
    public String getIsTrainingCall() { return IsTrainingCall; }
    public void setIsTrainingCall(String value) { IsTrainingCall = value; }
    public String getIsApproved() { return IsApproved; }
    public void setIsApproved(String value) { IsApproved = value; }
    public String getIsMandatory() { return IsMandatory; }
    public String getMandatoryDate() { return MandatoryDate; }
    public String getLinkedBroadcast() { return LinkedBroadcast; }
    public String getListType() { return ListType; }
    public void setListType(String value) { ListType = value; }
    public String getDataList() { return DataList; }
    public void setDataList(String value) { DataList = value; }
    public String getSelfData() { return SelfData; }
    public void setSelfData(String value) { SelfData = value; }
    public String getHeaderTitle1() { return HeaderTitle1; }
    public void setHeaderTitle1(String value) { HeaderTitle1 = value; }
    public String getHeaderTitle2() { return HeaderTitle2; }
    public void setHeaderTitle2(String value) { HeaderTitle2 = value; }
    public String getHeaderTitle3() { return HeaderTitle3; }
    public void setHeaderTitle3(String value) { HeaderTitle3 = value; }
    public String getSubmittedBy() { return SubmittedBy; }
    public void setSubmittedBy(String value) { SubmittedBy = value; }
    public String getSubmittedByEmpID() { return SubmittedByEmpID; }
    public void setSubmittedByEmpID(String value) { SubmittedByEmpID = value; }
    public String getTotalBroadcastComments() { return TotalBroadcastComments; }
    public void setTotalBroadcastComments(String value) { TotalBroadcastComments = value; }
    public String getTodoManagerSelection() { return TodoManagerSelection; }
    public void setTodoManagerSelection(String value) { TodoManagerSelection = value; }
    public String getContentText() { return ContentText; }
    public void setContentText(String value) { ContentText = value; }
    public String getContentAccess() { return ContentAccess; }
    public void setContentAccess(String value) { ContentAccess = value; }
    /**
     * Flag setters change only the field; insertIntoDatabase writes the flags that have a column.
     */
    public boolean getIsRead() { return IsRead; }
    public void setIsRead(boolean value) { IsRead = value; }
    public boolean getIsLike() { return IsLike; }
    public void setIsLike(boolean value) { IsLike = value; }
    public boolean getIsSharingEnabled() { return IsSharingEnabled; }
    public boolean getIsCancelled() { return IsCancelled; }
    public void setIsCancelled(boolean value) { IsCancelled = value; }
    public boolean getIsSelfApplied() { return IsSelfApplied; }
    public void setIsSelfApplied(boolean value) { IsSelfApplied = value; }
    public boolean getIsConference() { return IsConference; }
    public void setIsConference(boolean value) { IsConference = value; }
    public boolean getIsCommentEnabled() { return IsCommentEnabled; }
    public boolean getHideStatsView() { return HideStatsView; }
    public boolean getIsArchived() { return IsArchived; }
    public boolean getIsCongratulated() { return IsCongratulated; }
    public void setIsCongratulated(boolean value) { IsCongratulated = value; }
    public boolean getIsMessaged() { return IsMessaged; }
    public void setIsMessaged(boolean value) { IsMessaged = value; }
    public boolean getShowExpiry() { return ShowExpiry; }
    public boolean getIsViewedCertificateDialog() { return IsViewedCertificateDialog; }
    /**
     * Takes text and applies truth, so "1" or "TRUE" sets the flag and anything else clears it.
     */
    public void setIsViewedCertificateDialog(String value) { IsViewedCertificateDialog = truth(value); }
}
