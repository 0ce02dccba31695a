/*
 * Exposes an event's fields as accessors that read through the inherited text helper and write
 * through put, each keyed by the field's name. It defines equality by broadcast id, so events can
 * be matched in collections. The same equals also matches an event to a TagModel by tag id.
 */
package com.application.beans;

import android.text.TextUtils;

/** An event or conference post (types event, conference, eventconference) and its RSVP state. */
public class Event extends BaseBroadcast {

    public String getStartDate() { return text("StartDate"); }
    public void setStartDate(String value) { put("StartDate", value); }
    public String getStartTime() { return text("StartTime"); }
    public void setStartTime(String value) { put("StartTime", value); }
    public String getEndDate() { return text("EndDate"); }
    public String getEndTime() { return text("EndTime"); }
    public String getVenue() { return text("Venue"); }
    public String getTrainerName() { return text("TrainerName"); }
    public String getIsTrainingCall() { return text("IsTrainingCall"); }
    public String getApproverID() { return text("ApproverID"); }
    public String getTotalInvited() { return text("TotalInvited"); }
    public void setTotalInvited(String value) { put("TotalInvited", value); }
    public String getTotalGoing() { return text("TotalGoing"); }
    public void setTotalGoing(String value) { put("TotalGoing", value); }
    public String getTotalPresent() { return text("TotalPresent"); }
    public void setTotalPresent(String value) { put("TotalPresent", value); }
    public String getIsGoing() { return text("IsGoing"); }
    public void setIsGoing(String value) { put("IsGoing", value); }
    public boolean getIsCancelled() { return Universal.truth(text("IsCancelled")); }
    public boolean getIsConference() { return Universal.truth(text("IsConference")); }

    /** The same event when the broadcast ids match; against a TagModel, when the event carries that tag. */
    @Override
    public boolean equals(Object other) {
        // Against a TagModel only the tag ids are compared. TextUtils.equals counts two null ids
        // as equal.
        if (other instanceof TagModel) {
            return TextUtils.equals(getTagID(), ((TagModel) other).getTagID());
        }
        // Any BaseBroadcast subclass with the same broadcast id compares equal, not only another
        // Event.
        return other instanceof BaseBroadcast && TextUtils.equals(getBroadcastID(), ((BaseBroadcast) other).getBroadcastID());
    }

    @Override
    public int hashCode() {
        // Built from the broadcast id alone, in line with equals for broadcasts. It needs
        // getBroadcastID to return a non-null value.
        return getBroadcastID().hashCode();
    }
}
