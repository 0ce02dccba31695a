/*
 * Reads each to-do field by key from the post through BaseBroadcast's text helper. Attachments
 * alone goes through raw instead, and nothing is cached or parsed here.
 */
package com.application.beans;

/** A to-do post (todo, customtodo, customtodoapproval): deadline, approval and the reporting chain. */
public class Todo extends BaseBroadcast {

    public String getDeadline() { return text("Deadline"); }
    public String getIsApproved() { return text("IsApproved"); }
    public String getTodoManagerSelection() { return text("TodoManagerSelection"); }
    public String getApproverID() { return text("ApproverID"); }
    public String getApproverName() { return text("ApproverName"); }
    public String getApproverRemark() { return text("ApproverRemark"); }
    public String getReporteeRemark() { return text("ReporteeRemark"); }
    public String getSubmittedBy() { return text("SubmittedBy"); }
    public String getSubmittedByEmployeeID() { return text("SubmittedByEmployeeID"); }
    /**
     * Read through raw, unlike every other field in this class.
     */
    public String getAttachments() { return raw("Attachments"); }
}
