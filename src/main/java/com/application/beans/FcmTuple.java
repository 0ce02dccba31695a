// The fields of a push message's data map (FCMNotificationService), the kind of post it announces
// (one flag, set from the module's category) and whether a remote wipe removed its post.
package com.application.beans;

import com.google.gson.JsonObject;

/**
 * dataSetter fills only the strings. The booleans all start false and change only through their
 * own setters.
 */
public class FcmTuple {

    /**
     * Each string starts as "", so a getter returns "" rather than null before dataSetter runs.
     */
    private String moduleID = "";
    private String broadcastID = "";
    private String moduleName = "";
    private String title = "";
    private String message = "";
    private String previewImage = "";
    private String link = "";
    private String badgeText = "";
    private String commands = "";
    private String extraPayload = "";

    /**
     * Nothing here keeps these exclusive, because each setter changes only its own flag. A caller
     * that reuses a tuple must clear the flag it set before.
     */
    private boolean remoteWipeContent, mobcast, recruitment, training, assessment, event, conference, feedback, target,
            award, todo, customTodo, customTodoApproval, customLeaderboard, eventConference, employeeAttendance;

    /** Reads the data map's keys (absent or null: ""). */
    public void dataSetter(JsonObject data) {
        // Reusing a tuple overwrites every string, with "" for keys this message lacks, but leaves
        // all sixteen booleans as they were.
        moduleID = EmployeeDetail.read(data, "ModuleID");
        broadcastID = EmployeeDetail.read(data, "BroadcastID");
        moduleName = EmployeeDetail.read(data, "ModuleName");
        title = EmployeeDetail.read(data, "Title");
        message = EmployeeDetail.read(data, "Message");
        previewImage = EmployeeDetail.read(data, "PreviewImage");
        link = EmployeeDetail.read(data, "Link");
        badgeText = EmployeeDetail.read(data, "BadgeText");
        // Commands and ExtraPayload are kept as raw text with no parsing here. read needs them to
        // be primitives, so an object under either key would throw.
        commands = EmployeeDetail.read(data, "Commands");
        extraPayload = EmployeeDetail.read(data, "ExtraPayload");
    }

    public String getModuleID() { return moduleID; }

    public String getBroadcastID() { return broadcastID; }

    public String getModuleName() { return moduleName; }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getPreviewImage() { return previewImage; }

    public String getLink() { return link; }

    public String getBadgeText() { return badgeText; }

    public String getCommands() { return commands; }

    public String getExtraPayload() { return extraPayload; }

    public boolean isRemoteWipeContent() { return remoteWipeContent; }

    /**
     * Only this setter changes the wipe flag; dataSetter never sets it from the message.
     */
    public void setRemoteWipeContent(boolean remoteWipeContent) { this.remoteWipeContent = remoteWipeContent; }

    public boolean isMobcast() { return mobcast; }

    public void setMobcast(boolean mobcast) { this.mobcast = mobcast; }

    public boolean isRecruitment() { return recruitment; }

    public void setRecruitment(boolean recruitment) { this.recruitment = recruitment; }

    public boolean isTraining() { return training; }

    public void setTraining(boolean training) { this.training = training; }

    public boolean isAssessment() { return assessment; }

    public void setAssessment(boolean assessment) { this.assessment = assessment; }

    public boolean isEvent() { return event; }

    public void setEvent(boolean event) { this.event = event; }

    public boolean isConference() { return conference; }

    public void setConference(boolean conference) { this.conference = conference; }

    public boolean isFeedback() { return feedback; }

    public void setFeedback(boolean feedback) { this.feedback = feedback; }

    public boolean isTarget() { return target; }

    public void setTarget(boolean target) { this.target = target; }

    public boolean isAward() { return award; }

    public void setAward(boolean award) { this.award = award; }

    public boolean isTodo() { return todo; }

    public void setTodo(boolean todo) { this.todo = todo; }

    public boolean isCustomTodo() { return customTodo; }

    public void setCustomTodo(boolean customTodo) { this.customTodo = customTodo; }

    public boolean isCustomTodoApproval() { return customTodoApproval; }

    public void setCustomTodoApproval(boolean customTodoApproval) { this.customTodoApproval = customTodoApproval; }

    public boolean isCustomLeaderboard() { return customLeaderboard; }

    public void setCustomLeaderboard(boolean customLeaderboard) { this.customLeaderboard = customLeaderboard; }

    public boolean isEventConference() { return eventConference; }

    /**
     * eventConference is a separate flag from event and conference, and setting it leaves both of
     * those unchanged.
     */
    public void setEventConference(boolean eventConference) { this.eventConference = eventConference; }

    public boolean isEmployeeAttendance() { return employeeAttendance; }

    /**
     * Like every flag here, this one stays as set until its setter is called again, even across
     * dataSetter calls.
     */
    public void setEmployeeAttendance(boolean employeeAttendance) { this.employeeAttendance = employeeAttendance; }
}
