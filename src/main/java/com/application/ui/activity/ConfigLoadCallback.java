/*
 * Handles the response to ConfiguredLoginActivity.fetchConfigurations. A success response is saved
 * as the login configuration. When retry is set, it is also parsed into the login screen at once.
 * Any other response shows an internet-connection alert, and that alert's buttons repeat the fetch
 * with the same flag.
 */
package com.application.ui.activity;

import com.application.beans.LanguagesKeySet;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.AppUtils;
import unnamed.Logger;

public class ConfigLoadCallback implements ApiRequestTask.ApiResultListener {

    public final ConfiguredLoginActivity activity;
    public final boolean retry;

    public ConfigLoadCallback(ConfiguredLoginActivity activity, boolean retry) {
        this.activity = activity;
        this.retry = retry;
    }

    @Override
    public void onResult(String response) {
        try {
            if (AppUtils.isSuccessResponse(response)) {
                ApplicationLoader.getInstance().getPreferenceStore().setLoginConfiguration(response);
                // When retry is false, onResume has already parsed the cached copy, so this
                // response only refreshes the store for the next resume.
                if (retry) {
                    activity.parseLoginConfig(response);
                }

            } else {
                ActivityUtils.showAlertDialog(activity, "Error", LanguagesKeySet.getInstance().getApp_check_your_internet_connection(activity.getString(R.string.internet_unavailable)), "Retry", new ConfigDialogCallback(this));
            }
        } catch (Exception ex) {
            Logger.error(ConfiguredLoginActivity.TAG, ex);
        }
    }
}
