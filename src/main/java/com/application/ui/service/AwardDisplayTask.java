package com.application.ui.service;

import com.application.beans.Actions;

import unnamed.AppFlags;
import unnamed.NotificationHelper;

/**
 * Shows the award notification with the notifier's ids and type, then reports the "Display"
 * delivery action. Non-numeric ids make Integer.parseInt throw, so nothing is shown or
 * reported.
 */
public class AwardDisplayTask implements Runnable {

    private final AwardNotifier notifier;

    public AwardDisplayTask(AwardNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        NotificationHelper.getInstance().show(
                Integer.parseInt(notifier.tuple.getBroadcastID()),
                Integer.parseInt(notifier.tuple.getModuleID()),
                "award",
                notifier.type,
                notifier.tuple.getTitle(),
                notifier.tuple.getMessage(),
                notifier.tuple.getPreviewImage(),
                "");

        AppFlags.sendAction(notifier.tuple.getBroadcastID(), notifier.tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
    }
}
