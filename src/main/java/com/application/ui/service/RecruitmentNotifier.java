// Shows a pushed recruitment post's notification once it is stored (RecruitmentDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class RecruitmentNotifier extends PostNotifier {

    public RecruitmentNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new RecruitmentDisplayTask(this);
    }
}
