package com.application.beans;

/** A custom leaderboard post: list or tile layout, its header titles, ranks and the employee's own row. */
public class CustomLeaderBoard extends BaseBroadcast {

    public String getListType() { return text("ListType"); }
    public String getHeaderTitle1() { return text("HeaderTitle1"); }
    public String getHeaderTitle2() { return text("HeaderTitle2"); }
    public String getHeaderTitle3() { return text("HeaderTitle3"); }
    /** The ranks as JSON array text. */
    public String getDataList() { return raw("DataList"); }
    /** The employee's own rank as JSON text. */
    public String getSelfData() { return raw("SelfData"); }
}
