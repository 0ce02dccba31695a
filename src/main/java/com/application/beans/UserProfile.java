/*
 * Holds one display field read from a JSON object; each of its three strings comes from
 * EmployeeDetail.read under its matching key and never changes afterwards.
 */
package com.application.beans;

import com.google.gson.JsonObject;

/** One profile line of AppProfileConfiguration.DisplayFields: {Title, Key, Value}. */
public class UserProfile {

    private final String Title, Key, Value;

    public UserProfile(JsonObject json) {
        Title = EmployeeDetail.read(json, "Title");
        Key = EmployeeDetail.read(json, "Key");
        Value = EmployeeDetail.read(json, "Value");
    }

    public String getTitle() { return Title; }
    public String getKey() { return Key; }
    public String getValue() { return Value; }
}
