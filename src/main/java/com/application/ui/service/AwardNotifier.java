// Shows a pushed award post's notification once it is stored (AwardDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class AwardNotifier extends PostNotifier {

    public AwardNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new AwardDisplayTask(this);
    }
}
