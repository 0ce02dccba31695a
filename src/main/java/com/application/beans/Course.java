/*
 * Holds one course item, filled from JSON by dataSetter (including its quiz questions) or field by
 * field through setters. It crosses Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep one order: twelve strings as a single array, the read flag,
 * the attempt counter, two FileInfo values, the flash cards, then the questions. getFieInfo
 * decides which file the item presents.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** One item of a course post: a file, a flash-card set or an assessment. */
public class Course implements Parcelable {

    /**
     * Also rebuilds the nested flash-card Courses, since createTypedArrayList in the Parcel
     * constructor uses this CREATOR.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel parcel) {
            return new Course(parcel);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    private String mModuleID, mBroadcastID, mFileID, mName, mDesc, mFileType, mFileLink, mFilePath, mFileSize;
    private String mURL, mAssessmentId, mQuizScorePer;
    private boolean isRead;
    private int isNoActionAttemptsInHandExhaustPass;
    /**
     * fileInfo starts as an empty FileInfo so dataSetter and getFieInfo can fill it in place.
     * flashCardFileInfo stays null until set.
     */
    private FileInfo fileInfo = new FileInfo(), flashCardFileInfo;
    private ArrayList<Course> mFlashCard = new ArrayList<>();
    private ArrayList<QuizQuestion> mArrayListQuestions = new ArrayList<>();

    public Course() {
    }

    private Course(Parcel parcel) {
        // Indexes 0 to 11 follow the array order in writeToParcel. A new string field must go at
        // the same position in both, or every later field shifts.
        String[] s = parcel.createStringArray();
        mModuleID = s[0]; mBroadcastID = s[1]; mFileID = s[2]; mName = s[3]; mDesc = s[4]; mFileType = s[5];
        mFileLink = s[6]; mFilePath = s[7]; mFileSize = s[8]; mURL = s[9]; mAssessmentId = s[10]; mQuizScorePer = s[11];
        // The boolean travels as 1 or 0.
        isRead = parcel.readInt() == 1;
        isNoActionAttemptsInHandExhaustPass = parcel.readInt();
        fileInfo = parcel.readParcelable(FileInfo.class.getClassLoader());
        // flashCardFileInfo may be null; writeParcelable writes a null marker and readParcelable
        // returns null for it.
        flashCardFileInfo = parcel.readParcelable(FileInfo.class.getClassLoader());
        mFlashCard = parcel.createTypedArrayList(CREATOR);
        mArrayListQuestions = parcel.createTypedArrayList(QuizQuestion.CREATOR);
    }

    /**
     * The questions list is not cleared first, so calling dataSetter twice appends every question
     * again.
     */
    public final void dataSetter(JsonObject json) {
        mModuleID = EmployeeDetail.read(json, "ModuleID");
        mBroadcastID = EmployeeDetail.read(json, "BroadcastID");
        mFileID = EmployeeDetail.read(json, "FileID");
        mName = EmployeeDetail.read(json, "Name");
        mDesc = EmployeeDetail.read(json, "Description");
        mFileType = EmployeeDetail.read(json, "Type");
        mFileLink = EmployeeDetail.read(json, "RemoteURL");
        mFileSize = EmployeeDetail.read(json, "Size");
        mAssessmentId = EmployeeDetail.read(json, "AssessmentID");
        // Only "true" in any case counts as read, e.g. "TRUE" gives true and "1" gives false.
        isRead = "true".equalsIgnoreCase(EmployeeDetail.read(json, "IsRead"));
        fileInfo.dataSetter(json);
        // Must follow fileInfo.dataSetter, because the path is taken from the FileInfo just parsed
        // from the same object.
        mFilePath = fileInfo.getRemoteURLPath();
        // A missing or non-array Questions leaves the list as it was.
        if (json.has("Questions") && json.get("Questions").isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray("Questions")) {
                QuizQuestion question = new QuizQuestion();
                // Each question element must be a JSON object; getAsJsonObject throws for anything
                // else.
                question.dataSetter(item.getAsJsonObject());
                mArrayListQuestions.add(question);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // mURL, mQuizScorePer, the attempt counter and the flash cards are never set by
        // dataSetter, only through setters, but they are still carried.
        parcel.writeStringArray(new String[]{mModuleID, mBroadcastID, mFileID, mName, mDesc, mFileType, mFileLink,
                mFilePath, mFileSize, mURL, mAssessmentId, mQuizScorePer});
        parcel.writeInt(isRead ? 1 : 0);
        parcel.writeInt(isNoActionAttemptsInHandExhaustPass);
        parcel.writeParcelable(fileInfo, flags);
        parcel.writeParcelable(flashCardFileInfo, flags);
        parcel.writeTypedList(mFlashCard);
        parcel.writeTypedList(mArrayListQuestions);
    }

    public String getmModuleID() { return mModuleID; }
    public String getmBroadcastID() { return mBroadcastID; }
    public void setmBroadcastID(String value) { mBroadcastID = value; }
    public void setmModuleID(String value) { mModuleID = value; }
    public String getmFileID() { return mFileID; }
    public void setmFileID(String value) { mFileID = value; }
    public String getmName() { return mName; }
    public void setmName(String value) { mName = value; }
    public String getmDesc() { return mDesc; }
    public void setmDesc(String value) { mDesc = value; }
    public String getmFileType() { return mFileType; }
    public void setmFileType(String value) { mFileType = value; }
    public String getmFileLink() { return mFileLink; }
    public void setmFileLink(String value) { mFileLink = value; }
    public String getmFilePath() { return mFilePath; }
    public void setmFilePath(String value) { mFilePath = value; }
    public String getmFileSize() { return mFileSize; }
    public void setmFileSize(String value) { mFileSize = value; }
    public String getmURL() { return mURL; }
    public void setmURL(String value) { mURL = value; }
    public String getmAssessmentId() { return mAssessmentId; }
    /** The score label of a quiz row, e.g. "(Score: 80%)". */
    public String getmQuizScorePer() { return mQuizScorePer; }
    public void setmQuizScorePer(String value) { mQuizScorePer = value; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
    public int getIsNoActionAttemptsInHandExhaustPass() { return isNoActionAttemptsInHandExhaustPass; }
    public void setIsNoActionAttemptsInHandExhaustPass(int value) { isNoActionAttemptsInHandExhaustPass = value; }

    /**
     * The item's file: from the course JSON, else its flash card's file, else one made from the
     * item's own fields (a course screen builds its items field by field).
     */
    public FileInfo getFieInfo() {
        // An item whose own file has no FileID but that has a flash-card file presents the
        // flash-card file instead.
        if (fileInfo.getFileID().isEmpty() && flashCardFileInfo != null) {
            return flashCardFileInfo;
        }
        // The first call with an empty FileID copies the item's setter-built fields into fileInfo.
        // Later calls see a non-empty FileID and return it unchanged, so fields set after that
        // first call never reach it. For example, mFileID "12" fills fileInfo once, and a later
        // setmName is not seen.
        if (fileInfo.getFileID().isEmpty() && mFileID != null) {
            fileInfo.setFileID(mFileID);
            fileInfo.setModuleID(mModuleID);
            fileInfo.setBroadcastID(mBroadcastID);
            fileInfo.setName(mName);
            fileInfo.setType(mFileType);
            fileInfo.setRemoteURL(mFileLink);
            fileInfo.setRemoteURLPath(mFilePath);
            fileInfo.setSize(mFileSize);
            // The read flag is passed on as the text "true" or "false".
            fileInfo.setIsRead(String.valueOf(isRead));
        }
        return fileInfo;
    }

    public FileInfo getFlashCardFileInfo() { return flashCardFileInfo; }
    public void setFlashCardFileInfo(FileInfo value) { flashCardFileInfo = value; }
    public ArrayList<Course> getmFlashCard() { return mFlashCard; }
    public void setmFlashCard(ArrayList<Course> value) { mFlashCard = value; }
    public ArrayList<QuizQuestion> getmArrayListQuestions() { return mArrayListQuestions; }
}
