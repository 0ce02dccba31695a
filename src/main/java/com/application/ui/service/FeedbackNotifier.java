// Shows a pushed feedback post's notification once it is stored (FeedbackDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class FeedbackNotifier extends PostNotifier {

    public FeedbackNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new FeedbackDisplayTask(this);
    }
}
