// Shows a pushed question bank post's notification once it is stored (QuestionBankDisplayTask).
package com.application.ui.service;

import com.application.beans.FcmTuple;

public class QuestionBankNotifier extends PostNotifier {

    public QuestionBankNotifier(FCMNotificationService service, FcmTuple tuple, int type) {
        super(tuple, type);
    }

    @Override
    Runnable displayTask() {
        return new QuestionBankDisplayTask(this);
    }
}
