// Shows a pushed training post's notification once it is stored (TrainingDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class TrainingNotifier extends PostNotifier {

    public TrainingNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new TrainingDisplayTask(this);
    }
}
