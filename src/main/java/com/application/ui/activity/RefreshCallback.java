package com.application.ui.activity;

import unnamed.Logger;

/**
 * Runs on the UI thread after a {@link RefreshTask} and, if requested,
 * re-checks the location settings.
 */
public class RefreshCallback implements Runnable
{

    public final RefreshTask refreshTask;

    public RefreshCallback(RefreshTask refreshTask)
    {
        this.refreshTask = refreshTask;
    }

    /**
     * Exceptions are logged under CPVRecyclerActivity's tag rather than thrown on the UI thread.
     */
    @Override
    public void run()
    {
        try
        {
            // The location settings are checked again only when the task was created with reload
            // set.
            if (refreshTask.reload)
            {
                refreshTask.activity.checkLocationSettings();
            }
        } catch (Exception e)
        {
            Logger.error(CPVRecyclerActivity.TAG, e);
        }
    }
}
