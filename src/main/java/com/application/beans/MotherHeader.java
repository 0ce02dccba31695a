// One page of the home screen's pager: its title and unread count.
package com.application.beans;

public class MotherHeader {

    private String mTitle, mUnreadCount;

    public String getmTitle() { return mTitle; }
    public void setmTitle(String title) { mTitle = title; }
    public void setmUnreadCount(String unreadCount) { mUnreadCount = unreadCount; }
}
