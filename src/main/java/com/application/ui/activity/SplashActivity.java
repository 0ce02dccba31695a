package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.Logger;
import unnamed.PreferenceStore;

/**
 * The launcher. With a saved session it opens the home screen; with nobody signed in it opens the
 * login screen that the saved login configuration calls for: the configured flows, or the plain
 * id and password screen when a saved configuration names no flow.
 */
public class SplashActivity extends Activity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent();
            intent.setClassName(this, nextScreen(ApplicationLoader.getInstance().getPreferenceStore()));
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        finish();
    }

    public static String nextScreen(PreferenceStore store) {
        String screens = SplashActivity.class.getPackage().getName();
        if (!TextUtils.isEmpty(store.getUserId()) && !TextUtils.isEmpty(store.getSecretValue())) {
            return screens + ".MotherActivity";
        }
        String loginConfig = store.getLoginConfiguration();
        if (!loginConfig.equalsIgnoreCase("{}")) {
            JsonObject data = JsonParser.parseString(loginConfig).getAsJsonObject().getAsJsonObject("data");
            if (data == null || !data.has("LoginFlow") || data.getAsJsonArray("LoginFlow").size() == 0) {
                return screens + ".LoginActivity";
            }
        }
        return screens + ".ConfiguredLoginActivity";
    }
}
