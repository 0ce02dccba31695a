/*
 * Calls connectLocationClient on the running thread, then posts a RefreshCallback to the UI
 * thread, which re-checks location settings only when reload is true.
 */
package com.application.ui.activity;

import unnamed.ActivityUtils;

public class RefreshTask implements Runnable
{

    public final CPVRecyclerActivity activity;

    public final boolean reload;

    public RefreshTask(CPVRecyclerActivity activity, boolean reload)
    {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void run()
    {
        activity.connectLocationClient();

        // continue on the UI thread
        ActivityUtils.runOnUi(new RefreshCallback(this));
    }
}
