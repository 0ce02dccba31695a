/*
 * Lets the user retry loading the login configuration from an error dialog. Positive, negative and
 * neutral all do the same thing: they call fetchConfigurations on the wrapped callback's activity
 * and pass that callback's retry flag.
 */
package com.application.ui.activity;

import com.application.ui.materialdialog.MaterialDialog;

public class ConfigDialogCallback extends MaterialDialog.MaterialDialogCallback {

    /**
     * Supplies both the activity to call back into and the skip-cache flag that each retry reuses.
     */
    public final ConfigLoadCallback loadCallback;

    public ConfigDialogCallback(ConfigLoadCallback loadCallback){
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        loadCallback.activity.fetchConfigurations(loadCallback.retry);
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        loadCallback.activity.fetchConfigurations(loadCallback.retry);
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);
        loadCallback.activity.fetchConfigurations(loadCallback.retry);
    }
}
