package com.application.beans.multi_login;

import unnamed.JsonObject;
import unnamed.Logger;

/** One login flow of the login configuration's LoginFlow list: its title, prejoining flag and Flow (kept as JSON text). */
public class LoginTypes {

    private String LoginFlowTitle = "", isPrejoining = "false", Flow = "{}";

    /** Reads LoginFlowTitle, isPrejoining and Flow from one LoginFlow entry. */
    public final void dataSetter(JsonObject object) {
        try {
            LoginFlowTitle = object.optString("LoginFlowTitle", "");
            isPrejoining = object.optString("isPrejoining", "false");
            Flow = object.has("Flow") ? object.getJsonObject("Flow").toString() : "{}";
        } catch (Exception e) {
            Logger.error("LoginTypes", e);
        }
    }

    public String getLoginFlowTitle() { return LoginFlowTitle; }

    public String getIsPrejoining() { return isPrejoining; }

    public String getFlow() { return Flow; }
}
