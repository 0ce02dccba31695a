/*
 * Holds five mutable strings, each with a getter and setter that keep the m prefix. No constructor
 * fills them, so every value is null until its setter is called.
 */
package com.application.beans;

/** One of the user's grievances as the list shows it (from GrievanceContract). */
public class Grievance {

    private String mGrievanceId, mTitle, mTime, mGrievanceStatus, mChatResponse;

    public String getmGrievanceId() { return mGrievanceId; }
    public void setmGrievanceId(String value) { mGrievanceId = value; }
    public String getmTitle() { return mTitle; }
    public void setmTitle(String value) { mTitle = value; }
    public String getmTime() { return mTime; }
    public void setmTime(String value) { mTime = value; }
    public String getmGrievanceStatus() { return mGrievanceStatus; }
    public void setmGrievanceStatus(String value) { mGrievanceStatus = value; }
    public String getmChatResponse() { return mChatResponse; }
    public void setmChatResponse(String value) { mChatResponse = value; }
}
