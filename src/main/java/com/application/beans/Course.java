package com.application.beans;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** One item of a course post: a file, a flash-card set or an assessment. */
public class Course {

    private String mModuleID, mBroadcastID, mFileID, mName, mDesc, mFileType, mFileLink, mFilePath, mFileSize;
    private String mURL, mAssessmentId;
    private boolean isRead;
    private int isNoActionAttemptsInHandExhaustPass;
    private FileInfo fileInfo = new FileInfo(), flashCardFileInfo;
    private ArrayList<Course> mFlashCard = new ArrayList<>();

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
        isRead = "true".equalsIgnoreCase(EmployeeDetail.read(json, "IsRead"));
        fileInfo.dataSetter(json);
        mFilePath = fileInfo.getRemoteURLPath();
    }

    public String getmBroadcastID() { return mBroadcastID; }
    public void setmBroadcastID(String value) { mBroadcastID = value; }
    public void setmModuleID(String value) { mModuleID = value; }
    public String getmFileID() { return mFileID; }
    public void setmFileID(String value) { mFileID = value; }
    public String getmName() { return mName; }
    public void setmName(String value) { mName = value; }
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
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
    public int getIsNoActionAttemptsInHandExhaustPass() { return isNoActionAttemptsInHandExhaustPass; }
    public void setIsNoActionAttemptsInHandExhaustPass(int value) { isNoActionAttemptsInHandExhaustPass = value; }
    public FileInfo getFieInfo() { return fileInfo; }
    public FileInfo getFlashCardFileInfo() { return flashCardFileInfo; }
    public void setFlashCardFileInfo(FileInfo value) { flashCardFileInfo = value; }
    public void setmFlashCard(ArrayList<Course> value) { mFlashCard = value; }
}
