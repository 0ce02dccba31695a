/*
 * Plain holder of one celebration entry, with every field kept as text and set and read through
 * accessors. Nothing is parsed, derived or checked here.
 */
package com.application.beans;

/** A colleague's birthday (type "1") or work anniversary (type "2"), read from CelebrationContract. */
public class CelebrationData {

    /**
     * These fields stay null until their setters run.
     */
    private String EmployeeID, Date, Subtitle, EmployeeProfilePictureURL, EmployeeName, IsMessaged, IsWished;
    /**
     * IsTomDate starts as "0" so an entry never flagged reads as not starting the next day. The
     * other fields here start null.
     */
    private String Celebration_type, Employee_channel, Employee_location, IsTomDate = "0";

    public String getEmployeeID() { return EmployeeID; }
    public void setEmployeeID(String value) { EmployeeID = value; }
    public String getDate() { return Date; }
    public void setDate(String value) { Date = value; }
    public String getSubtitle() { return Subtitle; }
    public void setSubtitle(String value) { Subtitle = value; }
    public String getEmployeeProfilePictureURL() { return EmployeeProfilePictureURL; }
    public void setEmployeeProfilePictureURL(String value) { EmployeeProfilePictureURL = value; }
    public String getEmployeeName() { return EmployeeName; }
    public void setEmployeeName(String value) { EmployeeName = value; }
    public String getIsMessaged() { return IsMessaged; }
    public void setIsMessaged(String value) { IsMessaged = value; }
    public String getIsWished() { return IsWished; }
    public void setIsWished(String value) { IsWished = value; }
    public String getCelebration_type() { return Celebration_type; }
    public void setCelebration_type(String value) { Celebration_type = value; }
    public String getEmployee_channel() { return Employee_channel; }
    public void setEmployee_channel(String value) { Employee_channel = value; }
    public String getEmployee_location() { return Employee_location; }
    public void setEmployee_location(String value) { Employee_location = value; }
    /** "1" on the one entry that starts the next day's celebrations, else "0". */
    public String getIsTomDate() { return IsTomDate; }
    /**
     * Any text is accepted; the "1"/"0" convention is not enforced here.
     */
    public void setIsTomDate(String value) { IsTomDate = value; }
}
