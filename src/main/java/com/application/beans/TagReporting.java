package com.application.beans;

import unnamed.EventTracker;

/** Records which tag (or archive type) of a module was opened, in the local analytics log. */
public class TagReporting {

    private static final TagReporting INSTANCE = new TagReporting();

    public static TagReporting getInstance() {
        return INSTANCE;
    }

    public final void saveDataForReporting(String moduleId, String tagId) {
        EventTracker.track(EventTracker.buildEvent(moduleId, "Tag", "", tagId, ""));
    }
}
