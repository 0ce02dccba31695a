package com.application.beans;

/** A product-library post: its HTML content, access and approval state. */
public class ProductLibrary extends BaseBroadcast {

    public String getContentText() { return text("ContentText"); }
    public String getContentAccess() { return text("ContentAccess"); }
    public String getApprovalStatus() { return text("ApprovalStatus"); }
}
