// Shows a pushed event conference post's notification once it is stored (EventConferenceDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class EventConferenceNotifier extends PostNotifier {

    public EventConferenceNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new EventConferenceDisplayTask(this);
    }
}
