// Shows a pushed targeted post's notification once it is stored (TargetedDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class TargetedNotifier extends PostNotifier {

    public TargetedNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new TargetedDisplayTask(this);
    }
}
