package com.application.beans;

/** A job-opening post: its contact, public link and whether the employee applied. */
public class Recruitment extends BaseBroadcast {

    public String getContactName() { return text("ContactName"); }
    public String getContactEmailAddress() { return text("ContactEmailAddress"); }
    public String getPublicURL() { return text("PublicURL"); }
    public boolean getIsSelfApplied() { return Universal.truth(text("IsSelfApplied")); }
}
