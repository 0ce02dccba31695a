package com.application.utils;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.UserSession;

/**
 * The Application: holds the app context and the one PreferenceStore that every screen reads
 * through getInstance().
 */
public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;
    private static ApplicationLoader instance;
    private PreferenceStore preferenceStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        preferenceStore = new PreferenceStore(applicationContext);
        try {
            // The library's start-up provider isn't merged into the manifest, so WorkManager starts here.
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException e) {
            Logger.debug("ApplicationLoader", "WorkManager already initialised");
        }
    }

    public static ApplicationLoader getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public final PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public final PreferenceStore getPreferences() {
        return getPreferenceStore();
    }

    public final UserSession getUserSession() {
        return UserSession.getInstance();
    }

    public final UserSession getSession() {
        return getUserSession();
    }

    /** Configuration values (getConfigValue) live in the PreferenceStore. */
    public final PreferenceStore getAppConfig() {
        return getPreferenceStore();
    }

    /** The theme (getThemeId) lives in the PreferenceStore. */
    public final PreferenceStore getComponent() {
        return getPreferenceStore();
    }
}
