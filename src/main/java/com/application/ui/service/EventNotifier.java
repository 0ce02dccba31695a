// Shows a pushed event post's notification once it is stored (EventDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class EventNotifier extends PostNotifier {

    public EventNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new EventDisplayTask(this);
    }
}
