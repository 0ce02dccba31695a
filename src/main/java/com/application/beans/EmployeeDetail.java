/*
 * Turns the employee object from a login or profile reply into string fields and copies them into
 * the app's PreferenceStore. The JsonObject constructor reads each key through read, a helper the
 * other beans here also use. Languages is kept as raw JSON text, and getLanguages parses it into
 * AppLanguage objects on each call. setUserDetailsAppPreferences skips any value that is empty or
 * the text "null", except the last four preferences, which it writes on every call.
 */
package com.application.beans;

import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.PreferenceStore;

/** The signed-in employee as the login and profile replies send it (data[0]), and its saving to preferences. */
public class EmployeeDetail {

    /**
     * Log tag passed to Logger.error when saving the preferences fails.
     */
    public static final String TAG = EmployeeDetail.class.getSimpleName();

    /**
     * These stay null after the no-argument constructor. The JsonObject constructor leaves each
     * one at "" or better.
     */
    private String EmployeeID, EmployeeName, EmployeeMobileNumber, EmployeeEmailAddress, EmployeeEmployeeID;
    private String EmployeeRole, EmployeeDateOfJoining, EmployeeDateOfBirth, EmployeeQRCodeURL;
    private String EmployeeProfilePictureURL, EmployeeManagerName, LOBID, IsAppFeedbackGiven, IsSetMPin;
    private String EmployeeMPin, IsBlocked, IsTest, Languages, SelectedLanguageID, ShowLanguageSelection;
    private String LoginType, LoginExpiryDate;

    public EmployeeDetail() {
    }

    public EmployeeDetail(JsonObject json) {
        EmployeeID = read(json, "EmployeeID");
        EmployeeName = read(json, "EmployeeName");
        EmployeeMobileNumber = read(json, "EmployeeMobileNumber");
        EmployeeEmailAddress = read(json, "EmployeeEmailAddress");
        EmployeeEmployeeID = read(json, "EmployeeEmployeeID");
        EmployeeRole = read(json, "EmployeeRole");
        EmployeeDateOfJoining = read(json, "EmployeeDateOfJoining");
        EmployeeDateOfBirth = read(json, "EmployeeDateOfBirth");
        EmployeeQRCodeURL = read(json, "EmployeeQRCodeURL");
        EmployeeProfilePictureURL = read(json, "EmployeeProfilePictureURL");
        EmployeeManagerName = read(json, "EmployeeManagerName");
        LOBID = read(json, "LOBID");
        IsAppFeedbackGiven = read(json, "IsAppFeedbackGiven");
        IsSetMPin = read(json, "IsSetMPin");
        EmployeeMPin = read(json, "EmployeeMPin");
        IsBlocked = read(json, "IsBlocked");
        IsTest = read(json, "IsTest");
        // Keeps the element's JSON text rather than a string value, so an array arrives as its
        // bracketed text. A JSON null becomes the text "null", which given then treats as absent.
        Languages = json.has("Languages") ? json.get("Languages").toString() : "";
        SelectedLanguageID = read(json, "SelectedLanguageID");
        ShowLanguageSelection = read(json, "ShowLanguageSelection");
        LoginType = read(json, "LoginType");
        LoginExpiryDate = read(json, "LoginExpiryDate");
    }

    /** A key's text; "" when it is missing or null. */
    public static String read(JsonObject json, String key) {
        // getAsString turns a number or boolean into its text, for example 5 into "5". A key
        // holding an object makes it throw.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /**
     * Also rejects the literal text "null" in any letter case, for example "NULL".
     */
    private static boolean given(String value) {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    /** Stores the employee's details in the preferences the screens read them from. */
    public final void setUserDetailsAppPreferences() {
        // Any exception stops the remaining writes and is only logged. Preferences already written
        // keep their new values.
        try {
            PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
            if (given(EmployeeID)) {
                store.setUserId(EmployeeID);
                // The same EmployeeID goes into both the user id and the access token.
                store.setAccessToken(EmployeeID);
            }
            if (given(EmployeeName)) store.setUserDisplayName(EmployeeName);
            if (given(EmployeeMobileNumber)) {
                store.setUserMobileNumber(EmployeeMobileNumber);
                // The mobile number doubles as the stored user name.
                store.setUserName(EmployeeMobileNumber);
            }
            if (given(EmployeeEmailAddress)) store.setUserEmailAddress(EmployeeEmailAddress);
            if (given(EmployeeEmployeeID)) store.setUserEmployeeId(EmployeeEmployeeID);
            if (given(EmployeeRole)) store.setUserRole(EmployeeRole);
            if (given(EmployeeDateOfJoining)) store.setUserDoj(EmployeeDateOfJoining);
            if (given(EmployeeDateOfBirth)) store.setUserDob(EmployeeDateOfBirth);
            if (given(EmployeeQRCodeURL)) store.setUserQrCodeImageLink(EmployeeQRCodeURL);
            if (given(EmployeeProfilePictureURL)) store.setUserProfileImageLink(EmployeeProfilePictureURL);
            if (given(EmployeeManagerName)) store.setEmployeeSupervisor(EmployeeManagerName);
            if (given(LOBID)) store.setUserLob(LOBID);
            if (given(Languages)) store.setAppLanguages(Languages);
            if (given(SelectedLanguageID)) store.setSelectedLanguageId(SelectedLanguageID);
            if (given(ShowLanguageSelection)) store.setShowLanguageSelection(ShowLanguageSelection);
            // True only for exactly "1"; "true" or "" gives false.
            store.setAppRated("1".equals(IsAppFeedbackGiven));
            // The MPIN is written only when IsSetMPin parses as "true" in any case; otherwise an
            // empty string is written in its place.
            store.setUserMpin(Boolean.parseBoolean(IsSetMPin) ? EmployeeMPin : "");
            // These two skip the given check, so "" from a reply without the keys, or null from
            // the no-argument constructor, reaches the store.
            store.setLoginType(LoginType);
            store.setLoginExpiryDate(LoginExpiryDate);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public String getEmployeeID() { return EmployeeID; }
    public String getEmployeeName() { return EmployeeName; }
    public String getEmployeeMobileNumber() { return EmployeeMobileNumber; }
    public String getEmployeeEmailAddress() { return EmployeeEmailAddress; }
    public String getEmployeeEmployeeID() { return EmployeeEmployeeID; }
    public String getEmployeeRole() { return EmployeeRole; }
    public String getEmployeeDateOfJoining() { return EmployeeDateOfJoining; }
    public String getEmployeeDateOfBirth() { return EmployeeDateOfBirth; }
    public String getEmployeeQRCodeURL() { return EmployeeQRCodeURL; }
    public String getEmployeeProfilePictureURL() { return EmployeeProfilePictureURL; }
    public String getEmployeeManagerName() { return EmployeeManagerName; }
    public String getLOBID() { return LOBID; }
    public String getIsAppFeedbackGiven() { return IsAppFeedbackGiven; }
    public String getIsSetMPin() { return IsSetMPin; }
    public String getEmployeeMPin() { return EmployeeMPin; }
    public String getIsBlocked() { return IsBlocked; }
    public String getIsTest() { return IsTest; }
    /** The languages the user can pick (the Languages array). */
    public ArrayList<AppLanguage> getLanguages() {
        // Parses again on every call and returns a new list. If parsing or listOf throws, the
        // caller gets an empty list instead.
        try {
            return AppLanguage.listOf(JsonParser.parseString(Languages));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Expects JSON text of the kind getLanguages parses, such as the array text the constructor
     * stores.
     */
    public void setLanguages(String languages) { Languages = languages; }
    public String getSelectedLanguageID() { return SelectedLanguageID; }
    public void setSelectedLanguageID(String selectedLanguageID) { SelectedLanguageID = selectedLanguageID; }
    public String getShowLanguageSelection() { return ShowLanguageSelection; }
    public void setShowLanguageSelection(String showLanguageSelection) { ShowLanguageSelection = showLanguageSelection; }
}
