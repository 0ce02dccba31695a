// Analytics under the screens' older name: every event goes to the local analytics log (Analytics).
package com.application.beans;

import unnamed.Analytics;

public class MixPanel {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final MixPanel INSTANCE = new MixPanel();

    public static MixPanel getInstance() {
        return INSTANCE;
    }

    /** An action with up to fourteen optional details (names, ids, durations, counts, module...). */
    public final void actionPerformed(String action, String d1, String d2, String d3, String d4, String d5,
                                      String d6, String d7, String d8, String d9, String d10, String d11,
                                      String d12, String d13, String d14) {
        // All fifteen arguments go to Analytics.record in the same order, with the action as the
        // first value.
        Analytics.record(action, d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14);
    }

    public final void screenVisited(String screen, String category, String title, String source) {
        Analytics.record("Screen visited", screen, category, title, source);
    }

    public final void screenVisitedDetails(String moduleId, Object item, Object source) {
        Analytics.record("Details visited", moduleId, item, source);
    }

    public final void broadcast_click_event(String title, String module) {
        Analytics.record("Post clicked", title, module);
    }

    public final void module_Open_event(String module) {
        Analytics.record("Module opened", module);
    }

    /**
     * Here the caller's action string is the first value recorded, and the file type, module and
     * title follow it.
     */
    public final void file_click_event(String fileType, String module, String title, String action) {
        Analytics.record(action, fileType, module, title);
    }

    /**
     * As in file_click_event, the action passed in comes first, followed by the module and title.
     */
    public final void quizFeedBackAttemptedEvent(String module, String title, String action) {
        Analytics.record(action, module, title);
    }

    public final void tagSelectEvent(String module, String tag) {
        Analytics.record("Tag selected", module, tag);
    }

    public final void logIn_event() {
        Analytics.record("Log in");
    }

    public final void logout_event() {
        Analytics.record("Log out");
    }
}
