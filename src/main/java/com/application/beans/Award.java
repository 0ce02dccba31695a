package com.application.beans;

/** An award post: who received it, when, and the asking employee's congratulation state. */
public class Award extends BaseBroadcast {

    public String getAwardReceiverName() { return text("AwardReceiverName"); }
    public String getAwardReceiverEmployeeID() { return text("AwardReceiverEmployeeID"); }
    public String getAwardDate() { return text("AwardDate"); }
    public String getWishCount() { return text("WishCount"); }
    public boolean getIsCongratulated() { return Universal.truth(text("IsCongratulated")); }
    public boolean getIsMessaged() { return Universal.truth(text("IsMessaged")); }
}
