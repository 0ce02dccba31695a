// A targeted notification's body (the post's description as JSON): page title, header, footer and
// tables, each a title and rows of cells (the first row is the header row).
package com.application.beans.tar_noti;

import java.util.ArrayList;
import java.util.List;

public class TargetNotificationModel {

    public String page_title;
    public String header;
    public String footer;
    public List<Table> tables = new ArrayList<>();

    public static class Table {
        public String title;
        public List<List<String>> rows = new ArrayList<>();
    }

    public String getPage_title() { return page_title; }

    public String getHeader() { return header; }

    public String getFooter() { return footer; }

    public List<Table> getTables() { return tables; }
}
