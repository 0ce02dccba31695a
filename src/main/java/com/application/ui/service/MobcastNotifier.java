// Shows a pushed mobcast post's notification once it is stored (MobcastDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class MobcastNotifier extends PostNotifier {

    public MobcastNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new MobcastDisplayTask(this);
    }
}
