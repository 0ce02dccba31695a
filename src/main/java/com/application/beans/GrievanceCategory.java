// A grievance subject: a top-level tag (id and name) offered in the raise form's subject list.
package com.application.beans;

public class GrievanceCategory {

    private String tagId;
    private String tagName;

    public GrievanceCategory() {
    }

    public GrievanceCategory(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
