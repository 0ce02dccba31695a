package com.application.beans;

/** The post another post depends on (its LinkedBroadcast) and whether it has been read. */
public class DependentBroadcastID {

    private final String ModuleID, BroadcastID, Title, Type, IsApproved, LinkedBroadcastID, Category;
    private final boolean Read;

    public DependentBroadcastID(String moduleId, String broadcastId, String title, String type, String isApproved,
                                String linkedBroadcastId, String category, boolean read) {
        ModuleID = moduleId;
        BroadcastID = broadcastId;
        Title = title;
        Type = type;
        IsApproved = isApproved;
        LinkedBroadcastID = linkedBroadcastId;
        Category = category;
        Read = read;
    }

    public String getModuleID() { return ModuleID; }
    public String getBroadcastID() { return BroadcastID; }
    public String getTitle() { return Title; }
    public String getType() { return Type; }
    public String getIsApproved() { return IsApproved; }
    public String getLinkedBroadcastID() { return LinkedBroadcastID; }
    public String getCategory() { return Category; }
    /** True when the dependency is read (or there is none). */
    public boolean getRead() { return Read; }
}
