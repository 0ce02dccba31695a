// Sign-in of the screen tests: the stand-in's login reply kept as the configured login keeps it
// (its token, and the employee saved through EmployeeDetail, the program's own writer).
package com.application;

import com.application.beans.EmployeeDetail;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;

import unnamed.HttpClient2;

public final class TestSignIn {

    public static void signIn(String loginId, String password) {
        String[] login = HttpClient2.execute(1, "https://portal.example/api/login/existing",
                "{\"UserName\":\"" + loginId + "\",\"Password\":\"" + password + "\"}", "test", HttpClient2.JSON, true, false);
        ApplicationLoader.getInstance().getPreferenceStore().setSecretValue(login[1]);
        new EmployeeDetail(JsonParser.parseString(login[0]).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject())
                .setUserDetailsAppPreferences();
    }
}
