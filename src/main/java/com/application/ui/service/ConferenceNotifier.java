// Shows a pushed conference post's notification once it is stored (ConferenceDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class ConferenceNotifier extends PostNotifier {

    public ConferenceNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new ConferenceDisplayTask(this);
    }
}
