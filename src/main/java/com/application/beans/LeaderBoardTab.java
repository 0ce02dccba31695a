/*
 * A serializable bean for one tab of the leaderboard, holding the employee's rank card and the
 * next milestone. Gson fills the fields by matching each JSON key in @SerializedName to the
 * m-prefixed field beside it, and it writes them back under the same keys. Every value is kept as
 * a string, so a rank, points or date is stored exactly as sent, and a caller that needs a number
 * must parse it itself.
 */
package com.application.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One leaderboard tab: its name and the employee's own rank card. The JSON names are the ones
 * the leaderboard screen reads back from its offline cache.
 */
public class LeaderBoardTab implements Serializable {
    @SerializedName("TabName") private String mTabName;
    @SerializedName("EmployeeID") private String mEmployeeId;
    @SerializedName("Title") private String mTitle;
    @SerializedName("Subtitle") private String mSubTitle;
    /**
     * The rank is a string, not a number, so any numeric sort or comparison needs parsing first,
     * and a value that is not a number is kept as it came.
     */
    @SerializedName("Ranking") private String mRank;
    @SerializedName("TotalPoints") private String mTotalPoints;
    @SerializedName("EmployeeProfilePictureURL") private String mEmployeeProfile;
    @SerializedName("NextMilestone") private String mNextMilestone;
    @SerializedName("NextMilestonePoints") private String mNextMilestonePoints;
    /**
     * The date is stored as raw text with no parsing, so its format is whatever the JSON held.
     */
    @SerializedName("Date") private String mDate;

    public String getmTabName() { return mTabName; }
    public void setmTabName(String value) { mTabName = value; }
    public String getmEmployeeId() { return mEmployeeId; }
    public void setmEmployeeId(String value) { mEmployeeId = value; }
    public String getmTitle() { return mTitle; }
    public void setmTitle(String value) { mTitle = value; }
    public String getmSubTitle() { return mSubTitle; }
    public void setmSubTitle(String value) { mSubTitle = value; }
    public String getmRank() { return mRank; }
    public void setmRank(String value) { mRank = value; }
    public String getmTotalPoints() { return mTotalPoints; }
    public void setmTotalPoints(String value) { mTotalPoints = value; }
    public String getmEmployeeProfile() { return mEmployeeProfile; }
    public void setmEmployeeProfile(String value) { mEmployeeProfile = value; }
    public String getmNextMilestone() { return mNextMilestone; }
    public void setmNextMilestone(String value) { mNextMilestone = value; }
    public String getmNextMilestonePoints() { return mNextMilestonePoints; }
    public void setmNextMilestonePoints(String value) { mNextMilestonePoints = value; }
    public String getmDate() { return mDate; }
    public void setmDate(String value) { mDate = value; }
}
