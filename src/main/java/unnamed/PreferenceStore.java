/*
 * Persists the app's session, profile, module configuration and throttling state in Android
 * SharedPreferences, with one typed getter and setter per key and most writes committed
 * synchronously on the calling thread. Reads fall back to per-key defaults: "{}" for JSON blobs,
 * -1 for module ids and null for most profile text. Those defaults also serve as "unset" markers,
 * most visibly in resetSession. On an invalid token, setInvalidToken calls resetSession, which
 * snapshots the values meant to survive, clears the main file, restores them and reinitializes
 * PreferenceCache before the app restarts at the splash screen. The alias methods at the end map
 * the names other screens use onto the same keys, so several names often share one stored value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.application.beans.Actions;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Calendar;

/**
 * Two private preference files back this class. cachePrefs holds session and configuration data
 * that resetSession wipes. tempPrefs is never cleared there, so values kept in it (invalid-token
 * flag, temp user id, app-rated flag, quiz attempt) outlive a logout. editor and tempEditor are
 * reassigned on every write and hold no pending state between calls; the writers that run on a
 * thread of their own take an editor of their own, so no other write can commit theirs early and
 * drop what they put.
 */
public class PreferenceStore {
    /**
     * Public handles opened once in the constructor; every accessor below goes through one of
     * these two, so a key written to one file is never visible through the other.
     */
    public SharedPreferences cachePrefs, tempPrefs;
    /**
     * Only reused as scratch by the synchronous setters; the threaded writers declare a local
     * editor instead of touching this field.
     */
    public SharedPreferences.Editor editor, tempEditor;
    /**
     * In-memory only, so it starts at 0 for each new instance and is never persisted; with 0 the
     * first invalid-token call on an instance always passes the 8-second check, because any
     * current epoch time exceeds 8000.
     */
    public long lastLogoutTime = 0;

    /**
     * The Context is used only to look up the two preference files and is not kept in a field.
     */
    public PreferenceStore(Context context) {
        String filename = "com.example.app".replaceAll(".", "") + "Cache";
        cachePrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

        filename = "com.example.app".replaceAll(".", "") + "tempCache";

        tempPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Exposes the main file itself; resetSession reaches it through this getter to clear every key
     * in one commit.
     */
    public SharedPreferences getPreferences() {
        return cachePrefs;
    }

    /**
     * Generic string write to the main file with no prefix; getJsonValue and the
     * getCachedData/putCachedData aliases read and write the same raw key.
     */
    public void setPreference(String key, String value) {
        editor = cachePrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 0 is the "never recorded" value, and isHitExpired treats it as due right away.
     */
    public final long getLastHit(String url){
        return cachePrefs.getLong("LastHit_" + url, 0);
    }

    /**
     * Returns its argument unchanged, so values are stored exactly as given; the user-field
     * setters pass through this and their getters through passThroughText, so the two must stay
     * inverse of each other or stored values will not read back.
     */
    public final String passThroughValue(String text) {
        return text;
    }

    /**
     * Read-side counterpart of passThroughValue, applied by the getters to the same keys the
     * setters wrote.
     */
    public final String passThroughText(String text) {
        return text;
    }

    /**
     * Stamps wall-clock epoch milliseconds under "LastHit_" plus url, the exact key getLastHit and
     * isHitExpired read, so the url text must match character for character between the recording
     * and the check.
     */
    public void recordLastHit(String url){
        long epochTime = Calendar.getInstance().getTimeInMillis();
        editor = cachePrefs.edit();
        editor.putLong("LastHit_" + url, epochTime);
        editor.apply();
        editor.commit();
    }

    /**
     * Interval is in minutes and must stay below 35,792, because interval*60*1000 is computed in
     * int arithmetic and wraps past 2^31. Example: interval 15 gives 900,000 ms; with last =
     * 1,000,000 and current = 1,500,000, 1,500,000 < 1,900,000 returns false (not expired); at
     * current = 1,900,000 the test fails and it returns true.
     */
    public boolean isHitExpired(String url, int interval){
        long last = getLastHit(url);
        long current = Calendar.getInstance().getTimeInMillis();

        // A url that was never recorded counts as expired, so the first check after install or
        // after resetSession always lets the work run.
        if(last==0)
            return true;
        // If the clock moves back so current is below last, this also returns false, and the work
        // stays blocked until the clock passes last plus the interval again.
        if(current < last + (interval*60*1000))//Convert min to milli sec
            return false;

        return true;
    }

    /**
     * Captures everything meant to survive before the clear, because editor.clear() below wipes
     * the whole main file and the getters would afterwards return only their defaults.
     */
    public void resetSession(){
        String action = ApplicationLoader.getInstance().getPreferenceStore().getApplicationActionId();
        String actionId = ApplicationLoader.getInstance().getPreferenceStore().getLoginConfiguration();
        String actionData = ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig();
        boolean android11Upgradation = ApplicationLoader.getInstance().getPreferenceStore().isAndroid11Upgradation();

        // "{}" is getApplicationActionId's default, so this branch runs only when an action
        // configuration was actually stored.
        if(!action.equalsIgnoreCase("{}")){
            // Stored text that is not a JSON object makes parseString or getAsJsonObject throw
            // here, before anything is cleared, so the session is then left intact.
            Actions.getInstance().dataSetter(JsonParser.parseString(action).getAsJsonObject());
        }

        String refToken = ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken();

        SharedPreferences ref = ApplicationLoader.getInstance().getPreferenceStore().getPreferences();
        // A local editor is used for the clear so the commit cannot be mixed with a pending write
        // on the shared editor field.
        SharedPreferences.Editor editor = ref.edit();
        editor.clear();
        editor.commit();

        // Login configuration, module config and the Android 11 flag are restored only inside this
        // branch; when no action configuration was stored they stay cleared along with everything
        // else.
        if(!action.equalsIgnoreCase("{}")){
            Actions.getInstance().dataSetter(JsonParser.parseString(action).getAsJsonObject());

            ApplicationLoader.getInstance().getPreferenceStore().setApplicationActionId(action);
            ApplicationLoader.getInstance().getPreferenceStore().setLoginConfiguration(actionId);
            // storeModuleConfig writes on its own thread, so when resetSession returns the module
            // config may not be back yet and getModuleConfig can still read null for a moment.
            ApplicationLoader.getInstance().getPreferenceStore().storeModuleConfig(actionData);
            ApplicationLoader.getInstance().getPreferenceStore().setAndroid11Upgradation(android11Upgradation);
        }

        // Restored on every path, even when no action configuration exists; a null token is
        // written back as null.
        ApplicationLoader.getInstance().getPreferenceStore().setFcmRegistrationToken(refToken);
        // Runs after the synchronous restores, so only the threaded module-config write may still
        // be pending when it starts.
        PreferenceCache.initialize(ApplicationLoader.getAppContext());
    }

    /**
     * Only a true value can trigger the logout; false, like a true inside the 8-second window,
     * just records the flag below.
     */
    public void setInvalidToken(boolean isInValid) {

        if(isInValid){//invalid token: log out, at most once every 8 seconds

            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: lastLogoutTime 10,000 and a call at 15,000 gives 5,000, which is not above
            // 8,000, so no second teardown runs; a call at 18,001 gives 8,001 and logs out again.
            long timeSinceLastLogout = currentTime - lastLogoutTime;
            long logoutInterval = 8000;

            if(timeSinceLastLogout > logoutInterval){
                //log out, clear stored data and restart from the splash screen
                lastLogoutTime = currentTime;

                // The stamp above is set before this slow teardown, so a repeat call on this
                // instance during it already falls inside the window. The preference reset runs
                // before app data and files are deleted.
                ApplicationLoader.getInstance().getPreferenceStore().resetSession();

                AppUtils.clearAppData();

                // Removes the app's working directory on disk in addition to the preference and
                // app-data clears above.
                File file = new File(AppConstants.APP_DIRECTORY);
                AppUtils.deleteDirectory(file);

                Intent resetIntent = new Intent(ApplicationLoader.getAppContext(), SplashActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK together with it drops every existing activity, so the splash screen
                // starts with an empty back stack.
                resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ApplicationLoader.getAppContext().startActivity(resetIntent);
            }

        }

        // Written on every call, including throttled and false ones, so isInValidToken always
        // reflects the latest argument.
        tempEditor = tempPrefs.edit();
        tempEditor.putBoolean("isInValidToken", isInValid);
        tempEditor.commit();
    }

    public boolean isInValidToken() {
        return tempPrefs.getBoolean("isInValidToken", false);
    }

    /**
     * Defaults to "{}" so callers can always parse the result as a JSON object, even for a key
     * that was never written.
     */
    public String getJsonValue(String key) {
        return cachePrefs.getString(key, "{}");
    }

    /**
     * Null until storeModuleConfig's background thread has committed; a read right after a store
     * can still see the previous value.
     */
    public String getModuleConfig() {
        return cachePrefs.getString("ModuleConfig", null);
    }

    public void setScormAuthToken(String authToken) {
        editor = cachePrefs.edit();
        editor.putString("ScormAuthToken", passThroughValue(authToken));
        editor.commit();
    }

    /**
     * The default is "", so a missing token reads as an empty string rather than null.
     */
    public String getScormAuthToken() {
        String authToken = cachePrefs.getString("ScormAuthToken", "");
        if(authToken != null)
            return this.passThroughText(authToken);

        return null;
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException before anything
     * is written; the same holds for every Long setter in this class.
     */
    public void setLastAuthorizationTokenTimeStamp(Long time) {
        editor = cachePrefs.edit();
        editor.putLong("mLastAuthorizationTokenTimeStamp", time);
        editor.commit();
    }

    public void setLastBootDevice(Long time) { // reference to last boot time of device
        editor = cachePrefs.edit();
        editor.putLong("mLastBootDevice", time);
        editor.commit();
    }

    /**
     * -1 means no timestamp was ever recorded, which keeps it apart from any real epoch time.
     */
    public Long getLastAuthorizationTokenTimeStamp() {
        return cachePrefs.getLong("mLastAuthorizationTokenTimeStamp", -1L);
    }

    public void setLastFailedAttemptMpinTimeStamp(Long time) {
        editor = cachePrefs.edit();
        editor.putLong("mLastFailedAttemptMPINTimeStamp", time);
        editor.commit();
    }

    public Long getLastFailedAttemptMpinTimeStamp() {
        return cachePrefs.getLong("mLastFailedAttemptMPINTimeStamp", -1L);
    }

    public void setAppOpenTimeStamp(Long time) {
        editor = cachePrefs.edit();
        editor.putLong("mLastAppOpenTimeStamp", time);
        editor.commit();
    }

    public void setAppInBackgroundTimeStamp(Long time) {
        editor = cachePrefs.edit();
        editor.putLong("mAppInBackgroundTimeStamp", time);
        editor.commit();
    }

    public void setInteractiveLandscape(boolean isLandscape) {
        editor = cachePrefs.edit();
        editor.putBoolean("mIsInteractiveLandscape", isLandscape);
        editor.commit();
    }

    /**
     * Unset reads as true, so landscape is assumed until a false is stored.
     */
    public boolean isInteractiveLandscape() {
        return cachePrefs.getBoolean("mIsInteractiveLandscape", true);
    }

    public void setMisCropWork(boolean isCrop) {
        editor = cachePrefs.edit();
        editor.putBoolean("misCropWork", isCrop);
        editor.commit();
    }

    /**
     * Unset reads as true; getImageCropEnabled's alias isImageCropEnabled returns this same value.
     */
    public boolean isMisCropWork() {
        return cachePrefs.getBoolean("misCropWork", true);
    }

    /**
     * Kept in the temp file alongside the other values that outlive resetSession.
     */
    public void setTempUserId(String userId) {
        tempEditor = tempPrefs.edit();
        tempEditor.putString("mTempUserId", userId);
        tempEditor.commit();
    }

    public String getTempUserId() {
        return tempPrefs.getString("mTempUserId", null);
    }

    /**
     * Uses apply, so the write reaches disk asynchronously, unlike the commit-based setters;
     * getSubjectsJson reads the same key.
     */
    public void setFeedbackTypes(String feedbackTypes) {
        tempEditor = tempPrefs.edit();
        tempEditor.putString("mFeedbackTypes", feedbackTypes);
        tempEditor.apply();
    }

    public String getFeedbackTypes() {
        return tempPrefs.getString("mFeedbackTypes", null);
    }

    public boolean isChatSound() {
        return cachePrefs.getBoolean("mChatSound", false);
    }

    public void setAppLaunchFromBackground(boolean isBackground) {
        editor = cachePrefs.edit();
        editor.putBoolean("isAppLaunchFromBackground", isBackground);
        editor.commit();
    }

    /**
     * Writes through the editor field but on the temp file, matching isCourseQuizeAttempt, which
     * also reads tempPrefs.
     */
    public void setCourseQuizeAttempt(boolean isAttempt) {
        editor = tempPrefs.edit();
        editor.putBoolean("courseQuizeAttempt", isAttempt);
        editor.commit();
    }

    public boolean isCourseQuizeAttempt() {
        return tempPrefs.getBoolean("courseQuizeAttempt", false);
    }

    /**
     * Null when no token is stored; resetSession reads this before the wipe and writes it back
     * afterwards.
     */
    public String getFcmRegistrationToken() {
        String token = cachePrefs.getString("FCMRegistrationToken", null);
        if(token != null)
            return passThroughText(token);

        return null;
    }

    public void setFcmRegistrationToken(String token) {
        editor = cachePrefs.edit();
        editor.putString("FCMRegistrationToken", passThroughValue(token));
        editor.commit();
    }

    public void setPostTags(String tags) {
        editor = cachePrefs.edit();
        editor.putString("PostTags", tags);
        editor.commit();
    }

    public String getPostTags() {
        return cachePrefs.getString("PostTags", null);
    }

    /**
     * The auth token is kept under this fixed key; getAuthToken and setAuthToken are aliases for
     * this pair.
     */
    public void setSecretValue(String secretValue) {
        editor = cachePrefs.edit();
        editor.putString("cbQ89g4uplzblDodj", secretValue);
        editor.commit();
    }

    public String getSecretValue() {
        return cachePrefs.getString("cbQ89g4uplzblDodj", null);
    }

    /**
     * The id is appended with no separator, so id "12" maps to key "DiscussionForumTag12"; the
     * matching getter returns "" for an id that was never written.
     */
    public void setDiscussionForumTag(String id, String tags) {
        editor = cachePrefs.edit();
        editor.putString("DiscussionForumTag" + id, tags);
        editor.commit();
    }

    public String getDiscussionForumTag(String id) {
        return cachePrefs.getString("DiscussionForumTag" + id, "");
    }

    public void setRcuSaveDrafts(String data) {
        editor = cachePrefs.edit();
        editor.putString("mRCUSaveDrafts", data);
        editor.commit();
    }

    public String getRcuSaveDrafts() {
        return cachePrefs.getString("mRCUSaveDrafts", null);
    }

    /**
     * The stored key differs from the method name; setHasNewBroadcast, setHomeRefreshRequired and
     * setRefreshPending all write this same flag.
     */
    public void setRefreshPostsWithNewDataAvail(boolean isRefresh) {
        editor = cachePrefs.edit();
        editor.putBoolean("mRefreshMobcastWithNewDataAvail", isRefresh);
        editor.commit();
    }

    public boolean isRefreshPostsWithNewDataAvail() {
        return cachePrefs.getBoolean("mRefreshMobcastWithNewDataAvail", false);
    }

    public void setRefreshTrainingWithNewDataAvail(boolean isRefresh) {
        editor = cachePrefs.edit();
        editor.putBoolean("mRefreshTrainingWithNewDataAvail", isRefresh);
        editor.commit();
    }

    public void setBackUpOfflineReport(String data) {
        editor = cachePrefs.edit();
        editor.putString("mBackUpOfflineReport", data);
        editor.commit();
    }

    public void setBackUpOfflineSync(String data) {
        editor = cachePrefs.edit();
        editor.putString("mBackUpOfflineSync", data);
        editor.commit();
    }

    public String getBackUpOfflineReport() {
        return cachePrefs.getString("mBackUpOfflineReport", null);
    }

    public String getBackUpOfflineSync() {
        return cachePrefs.getString("mBackUpOfflineSync", null);
    }

    public void setEventDeclineReason(String data) {
        editor = cachePrefs.edit();
        editor.putString("mEventDeclineReason", data);
        editor.commit();
    }

    public String getEventDeclineReason() {
        return cachePrefs.getString("mEventDeclineReason", null);
    }

    public void setAwardMessage(String data) {
        editor = cachePrefs.edit();
        editor.putString("mAwardMessage", data);
        editor.commit();
    }

    public String getAwardMessage() {
        return cachePrefs.getString("mAwardMessage", null);
    }

    public void setMpinState(int state) {
        editor = cachePrefs.edit();
        editor.putInt("mLastMPINState", state);
        editor.commit();
    }

    /**
     * Paired with getUserId, which returns null when unset; getEmployeeId reads this key, not the
     * userEmployeeId key.
     */
    public void setUserId(String value) {
        editor = cachePrefs.edit();
        editor.putString("_userId_", passThroughValue(value));
        editor.commit();
    }

    public String getUserId() {
        String userId = cachePrefs.getString("_userId_", null);

        if(userId != null)
            return passThroughText(userId);
        else
            return null;
    }

    public void setUserName(String value) {
        editor = cachePrefs.edit();
        editor.putString("_userName_", passThroughValue(value));
        editor.commit();
    }

    public String getUserName() {
        String userName = cachePrefs.getString("_userName_", null);

        if(userName != null)
            return passThroughText(userName);
        else
            return null;
    }

    public void setUserType(String value) {
        editor = cachePrefs.edit();
        editor.putString("_userType_", value);
        editor.commit();
    }

    /**
     * Missing type reads as "existing"; getUiVersion and getLoginPathSegment return this same
     * value.
     */
    public String getUserType() {
        String usertype = cachePrefs.getString("_userType_", "existing");
        return usertype;
    }

    public void setUserDisplayName(String value) {
        editor = cachePrefs.edit();
        editor.putString("userDisplayName", passThroughValue(value));
        editor.commit();
    }

    public String getUserDisplayName(){
        String value = cachePrefs.getString("userDisplayName", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setUserMobileNumber(String value) {
        editor = cachePrefs.edit();
        editor.putString("userMobileNumber", passThroughValue(value));
        editor.commit();
    }

    public String getUserMobileNumber(){
        String value = cachePrefs.getString("userMobileNumber", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setUserProfileImageLink(String value) {
        editor = cachePrefs.edit();
        editor.putString("userProfileImageLink", passThroughValue(value));
        editor.commit();
    }

    public String getUserProfileImageLink(){
        String value = cachePrefs.getString("userProfileImageLink", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setUserQrCodeImageLink(String value) {
        editor = cachePrefs.edit();
        editor.putString("userQRCodeImageLink", passThroughValue(value));
        editor.commit();
    }

    public String getUserQrCodeImageLink(){
        String value = cachePrefs.getString("userQRCodeImageLink", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setEventModulePresent(boolean status) {
        editor = cachePrefs.edit();
        editor.putBoolean("EventModulePresent", status);
        editor.commit();
    }

    public void setProfileVerificationPending(boolean status) {
        editor = cachePrefs.edit();
        editor.putBoolean("isProfileVerificationPending", status);
        editor.commit();
    }

    /**
     * Same effect as the other setters, chained without using the editor field.
     */
    public void setGrievanceImagesSynced(boolean status) {
        cachePrefs.edit().putBoolean("grievance_images_synced", status).commit();
    }

    public String getAppUpdateMessage() {
        return cachePrefs.getString("AppUpdateMessage", null);
    }

    /**
     * getApplicationActionId defaults to "{}", and resetSession compares against exactly that
     * value to decide whether to restore the configuration.
     */
    public void setApplicationActionId(String applicationActionId) {
        editor = cachePrefs.edit();
        editor.putString("ApplicationActionId", applicationActionId);
        editor.commit();
    }

    public void setApplicationManagerDashboard(String applicationManagerDashboard) {
        editor = cachePrefs.edit();
        editor.putString("ApplicationManagerDashboard", applicationManagerDashboard);
        editor.commit();
    }

    public void setViewIdTodoManager(String viewIdTodoManager) {
        editor = cachePrefs.edit();
        editor.putString("setViewIdTodoManager", viewIdTodoManager);
        editor.commit();
    }

    /**
     * Unset reads as the text "-1", not a number, so callers compare strings; getViewIdConference
     * uses the same convention.
     */
    public String getViewIdTodoManager() {
        return cachePrefs.getString("setViewIdTodoManager", "-1");
    }

    public void setViewIdConference(String viewIdConference) {
        editor = cachePrefs.edit();
        editor.putString("setViewIdConference", viewIdConference);
        editor.commit();
    }

    public String getViewIdConference() {
        return cachePrefs.getString("setViewIdConference", "-1");
    }

    public void setModuleIdAssessment(int moduleIdAssessment) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdAssessment", moduleIdAssessment);
        editor.commit();
    }

    public void setModuleIdAward(int moduleIdAward) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdAward", moduleIdAward);
        editor.commit();
    }

    /**
     * apply and commit are both called on one editor, so the value is also committed synchronously
     * before returning.
     */
    public void setModuleIdBroadcast(int moduleIdBroadcast) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdBroadcast", moduleIdBroadcast);
        editor.apply();
        editor.commit();
    }

    public void setModuleIdConference(int moduleIdConference) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdConference", moduleIdConference);
        editor.commit();
    }

    public void setModuleIdEvent(int moduleIdEvent) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdEvent", moduleIdEvent);
        editor.commit();
    }

    public void setModuleIdEventAttendance(int moduleIdEventAttendance) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdEventAttendance", moduleIdEventAttendance);
        editor.commit();
    }

    public void setModuleIdEventConference(int moduleIdEventConference) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdEventConference", moduleIdEventConference);
        editor.commit();
    }

    public void setModuleIdFeedback(int moduleIdFeedback) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdFeedback", moduleIdFeedback);
        editor.commit();
    }

    public void setModuleIdCustomLeaderboard(int moduleIdCustomLeaderboard) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdCustomLeaderboard", moduleIdCustomLeaderboard);
        editor.commit();
    }

    public void setModuleIdCustomTodo(int moduleIdCustomToDo) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdCustomTodo", moduleIdCustomToDo);
        editor.commit();
    }

    public void setModuleIdCustomTodoApproval(int moduleIdCustomTodoApprovel ) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdCustomTodoApproval", moduleIdCustomTodoApprovel);
        editor.commit();
    }

    public void setModuleIdKnowledgeBank(int moduleIdKnowledgeBank) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdKnowledgeBank", moduleIdKnowledgeBank);
        editor.commit();
    }

    /**
     * Stored under "ModuleIdMobcast"; setModuleIdMobcast delegates here, so both names write one
     * key.
     */
    public void setModuleIdPost(int moduleIdPost) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdMobcast", moduleIdPost);
        editor.commit();
    }

    public void setModuleIdRecruitment(int moduleIdRecruitment) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdRecruitment", moduleIdRecruitment);
        editor.commit();
    }

    public void setModuleIdSalesAssist(int moduleIdSalesAssist) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdSalesAssist", moduleIdSalesAssist);
        editor.commit();
    }

    public void setModuleIdEmployeeAttendance(int moduleIdEmployeeAttendance){
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdEmployeeAttendance", moduleIdEmployeeAttendance);
        editor.commit();
    }

    /**
     * The value lands under the email-declaration key whatever the parameter is named;
     * getModuleIdEmailDeclaration reads it back.
     */
    public void setModuleIdEmailDeclaration(int moduleIdMoodleConfig){
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdEmailDeclaration", moduleIdMoodleConfig);
        editor.commit();
    }

    public void setModuleIdRcu(int moduleIdRCU) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdRCU", moduleIdRCU);
        editor.commit();
    }

    public void setModuleIdTarget(int moduleIdTarget) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdTarget", moduleIdTarget);
        editor.commit();
    }

    public void setModuleIdTodo(int moduleIdTodo) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdTodo", moduleIdTodo);
        editor.commit();
    }

    public void setModuleIdTraining(int moduleIdTraining) {
        editor = cachePrefs.edit();
        editor.putInt("ModuleIdTraining", moduleIdTraining);
        editor.commit();
    }

    public String getApplicationActionId() {
        return cachePrefs.getString("ApplicationActionId", "{}");
    }

    public String getApplicationManagerDashboard() {
        return cachePrefs.getString("ApplicationManagerDashboard", "{}");
    }

    /**
     * Module ids read -1 when unset, which keeps a missing module apart from any id a server
     * assigns.
     */
    public int getModuleIdAssessment() {
        return cachePrefs.getInt("ModuleIdAssessment", -1);
    }

    public int getModuleIdAward() {
        return cachePrefs.getInt("ModuleIdAward", -1);
    }

    public int getModuleIdBroadcast() {
        return cachePrefs.getInt("ModuleIdBroadcast", -1);
    }

    public int getModuleIdCertificate() {
        return cachePrefs.getInt("ModuleIdCertificate", -1);
    }

    public int getModuleIdConference() {
        return cachePrefs.getInt("ModuleIdConference", -1);
    }

    public int getModuleIdEvent() {
        return cachePrefs.getInt("ModuleIdEvent", -1);
    }

    public int getModuleIdEventAttendance() {
        return cachePrefs.getInt("ModuleIdEventAttendance", -1);
    }

    public int getModuleIdEventConference() {
        return cachePrefs.getInt("ModuleIdEventConference", -1);
    }

    public int getModuleIdFeedback() {
        return cachePrefs.getInt("ModuleIdFeedback", -1);
    }

    public int getModuleIdCustomLeaderboard() {
        return cachePrefs.getInt("ModuleIdCustomLeaderboard", -1);
    }

    public int getModuleIdCustomTodo() { return cachePrefs.getInt("ModuleIdCustomTodo", -1); }

    public int getModuleIdCustomTodoApproval() {
        return cachePrefs.getInt("ModuleIdCustomTodoApproval", -1);
    }

    public int getModuleIdKnowledgeBank() {
        return cachePrefs.getInt("ModuleIdKnowledgeBank", -1);
    }

    /**
     * Reads the "ModuleIdMobcast" key that setModuleIdPost writes.
     */
    public int getModuleIdPost() {
        return cachePrefs.getInt("ModuleIdMobcast", -1);
    }

    public int getModuleIdRecruitment() {
        return cachePrefs.getInt("ModuleIdRecruitment", -1);
    }

    public int getModuleIdSalesAssist() {
        return cachePrefs.getInt("ModuleIdSalesAssist", -1);
    }

    public int getModuleIdBirthday() {
        return cachePrefs.getInt("ModuleIdBirthday", -1);
    }

    public int getModuleIdAnniversary(){
        return cachePrefs.getInt("ModuleIdAnniversary", -1);
    }
    public int getModuleIdEmployeeAttendance() {
        return cachePrefs.getInt("ModuleIdEmployeeAttendance", -1);
    }

    public int getModuleIdEmailDeclaration() {
        return cachePrefs.getInt("ModuleIdEmailDeclaration", -1);
    }

    public int getModuleIdRcu() {
        return cachePrefs.getInt("ModuleIdRCU", -1);
    }

    public int getModuleIdTarget() {
        return cachePrefs.getInt("ModuleIdTarget", -1);
    }

    public int getModuleIdTodo() {
        return cachePrefs.getInt("ModuleIdTodo", -1);
    }

    public int getModuleIdTraining() {
        return cachePrefs.getInt("ModuleIdTraining", -1);
    }

    public int getNotificationId() {
        return cachePrefs.getInt("NotificationId", 434);
    }

    public int getNotificationUnreadCount() {
        return cachePrefs.getInt("NotificationUnreadCount", 0);
    }

    public void setEmployeeStore(String employeeStore) {
        editor = cachePrefs.edit();
        editor.putString("EmployeeStore", employeeStore);
        editor.commit();
    }

    public void setEmployeeBrand(String employeeBrand) {
        editor = cachePrefs.edit();
        editor.putString("EmployeeBrand", employeeBrand);
        editor.commit();
    }

    public void setEmployeeSupervisor(String employeeSupervisor) {
        editor = cachePrefs.edit();
        editor.putString("EmployeeSupervisor", employeeSupervisor);
        editor.commit();
    }

    /**
     * With no stored password, the default is the fixed prefix followed by the lowercased employee
     * id. Example: id "EMP01" gives the prefix plus "emp01". Because of the "" + concatenation, a
     * missing id becomes the text "null". The default is built on every call, even when a value is
     * stored.
     */
    public String getEmployeeMoodlePassword() {
        String value = cachePrefs.getString("EmployeeMoodlePassword", "Example@" + ("" + ApplicationLoader.getInstance().getPreferenceStore().getUserEmployeeId()).toLowerCase());
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setEmployeeMoodlePassword(String employeeMoodlePassword) {
        editor = cachePrefs.edit();
        editor.putString("EmployeeMoodlePassword", passThroughValue(employeeMoodlePassword));
        editor.commit();
    }

    public String getEmployeeMoodleUsername() {
        // The default is the lowercased employee id, so id "AB12" reads as "ab12" until a username
        // is stored, and "null" when no id exists.
        String value = cachePrefs.getString("EmployeeMoodleUsername", ("" + ApplicationLoader.getInstance().getPreferenceStore().getUserEmployeeId()).toLowerCase());
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setEmployeeMoodleUsername(String employeeMoodleUsername) {
        editor = cachePrefs.edit();
        editor.putString("EmployeeMoodleUsername", passThroughValue(employeeMoodleUsername));
        editor.commit();
    }

    /**
     * Kept in the temp file, so a user who already rated is not asked again after a logout.
     */
    public boolean isAppRated() {
        return tempPrefs.getBoolean("isAppRated", false);
    }

    public void setAppRated(boolean isClickedOk) {
        tempEditor = tempPrefs.edit();
        tempEditor.putBoolean("isAppRated", isClickedOk);
        tempEditor.commit();
    }

    public void setNotificationId(int notificationId) {
        editor = cachePrefs.edit();
        editor.putInt("NotificationId", notificationId);
        editor.commit();
    }

    public void setUserRole(String value){
        editor = cachePrefs.edit();
        editor.putString("UserRole", value);
        editor.commit();
    }

    public void setUserDesignation(String value){
        editor = cachePrefs.edit();
        editor.putString("userDesignation", value);
        editor.commit();
    }

    public void setUserLob(String value){
        editor = cachePrefs.edit();
        editor.putString("UserLOB", value);
        editor.commit();
    }

    public void setUserLocation(String value){
        editor = cachePrefs.edit();
        editor.putString("userLocation", passThroughValue(value));
        editor.commit();
    }

    public void setUserDob(String value){
        editor = cachePrefs.edit();
        editor.putString("userDOB", passThroughValue(value));
        editor.commit();
    }

    public void setUserDoj(String value){
        editor = cachePrefs.edit();
        editor.putString("userDOJ", passThroughValue(value));
        editor.commit();
    }

    public void setUserEmployeeId(String value){
        editor = cachePrefs.edit();
        editor.putString("userEmployeeId", passThroughValue(value));
        editor.commit();
    }

    public void setUserMpin(String value){
        editor = cachePrefs.edit();
        editor.putString("userMPIN", passThroughValue(value));
        editor.commit();
    }

    public void setUserTempMpin(String value){
        editor = cachePrefs.edit();
        editor.putString("userTempMPIN", passThroughValue(value));
        editor.commit();
    }


    public void setUserEmailAddress(String value){
        editor = cachePrefs.edit();
        editor.putString("userEmailAddress", passThroughValue(value));
        editor.commit();
    }

    /**
     * Read directly without passThroughText, matching setUserDesignation, which also skips
     * passThroughValue.
     */
    public String getUserDesignation(){
        return cachePrefs.getString("userDesignation", null);
    }

    public String getUserDob(){
        String value = cachePrefs.getString("userDOB", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public String getUserDoj(){
        String value = cachePrefs.getString("userDOJ", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    /**
     * Distinct from getUserId: this reads "userEmployeeId", while the getEmployeeId alias reads
     * "_userId_".
     */
    public String getUserEmployeeId(){
        String value = cachePrefs.getString("userEmployeeId", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public String getUserMpin(){
        String value = cachePrefs.getString("userMPIN", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public String getUserTempMpin(){
        String value = cachePrefs.getString("userTempMPIN", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public String getUserEmailAddress(){
        String value = cachePrefs.getString("userEmailAddress", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setShowLanguageSelection (String index){
        editor = cachePrefs.edit();
        editor.putString("ShowLanguageSelection" , passThroughValue(index));
        editor.commit();
    }

    public String getShowLanguageSelection(){
        String value = cachePrefs.getString("ShowLanguageSelection", null);
        return (value!=null) ? passThroughText(value) : null;
    }

    public void setTabTitles(String tabTitles){
        editor = cachePrefs.edit();
        editor.putString("TabTitles", passThroughValue(tabTitles));
        editor.commit();
    }

    public void setSelectedLanguageId (String selectedLanguageId){
        editor = cachePrefs.edit();
        editor.putString("SelectedLanguageID" , passThroughValue(selectedLanguageId));
        editor.commit();
    }

    /**
     * Both a missing key and a stored "0" come back as "1". Example: stored "0" returns "1", and
     * stored "3" returns "3".
     */
    public String getSelectedLanguageId(){
        String languageID = cachePrefs.getString("SelectedLanguageID", "1");
        return passThroughText(!languageID.equalsIgnoreCase("0") ? languageID : "1");
    }

    public String getLanguageKeySet() {
        String languageKeySet = cachePrefs.getString("LanguageKeySet", "{}");
        return languageKeySet;
    }

    public void setLanguageKeySet(String languageKeySet) {
        editor = cachePrefs.edit();
        editor.putString("LanguageKeySet", languageKeySet);
        editor.commit();
    }

    public void setLanguageUpdateDate(long languageUpdateDate) {
        editor = cachePrefs.edit();
        editor.putLong("LanguageUpdateDate", languageUpdateDate);
        editor.commit();
    }

    public long getLanguageUpdateDate() {
        return cachePrefs.getLong("LanguageUpdateDate", 0);
    }

    public void setLanguageChangeFromProfile(boolean status) {
        editor = cachePrefs.edit();
        editor.putBoolean("LanguageChangeFromProfile", status);
        editor.commit();
    }

    public boolean isLanguageChangeFromProfile() {
        return cachePrefs.getBoolean("LanguageChangeFromProfile", false);
    }

    public void setUnreadTagCall(boolean status) {
        editor = cachePrefs.edit();
        editor.putBoolean("UnreadTagCall", status);
        editor.apply();
        editor.commit();
    }

    public boolean getUnreadTagCall() {
        return cachePrefs.getBoolean("UnreadTagCall", false);
    }

    /**
     * Only "true" or "1", ignoring case, become true; "TRUE" gives true, and "yes" or "" give
     * false. A null argument throws at equalsIgnoreCase before anything is written. The same
     * parsing is used by the two setters below.
     */
    public void setMultipleReadAllowed(String index) {
        boolean bool = false;

        if(index.equalsIgnoreCase("true") || index.equalsIgnoreCase("1")){
            bool = true;
        }

        editor = cachePrefs.edit();
        editor.putBoolean("IsMultipleReadAllowed", bool);
        editor.apply();
        editor.commit();
    }

    public boolean isMultipleReadAllowed() {
        // Defaults to true, unlike the stats-report and Firestore flags, which default to false.
        return cachePrefs.getBoolean("IsMultipleReadAllowed", true);
    }

    public void setUserActiveStatsReportAllowed(String index) {
        boolean bool = false;

        if(index.equalsIgnoreCase("true") || index.equalsIgnoreCase("1")){
            bool = true;
        }

        editor = cachePrefs.edit();
        editor.putBoolean("IsUserActiveStatsReportAllowed", bool);
        editor.apply();
        editor.commit();
    }

    public boolean isUserActiveStatsReportAllowed() {
        return cachePrefs.getBoolean("IsUserActiveStatsReportAllowed", false);
    }

    public void setFireStoreAllowed(String index) {
        boolean bool = false;

        if(index.equalsIgnoreCase("true") || index.equalsIgnoreCase("1")){
            bool = true;
        }

        editor = cachePrefs.edit();
        editor.putBoolean("IsFireStoreAllowed", bool);
        editor.apply();
        editor.commit();
    }

    public boolean isFireStoreAllowed() {
        return cachePrefs.getBoolean("IsFireStoreAllowed", false);
    }

    public void setDevScreenShotEnableMode(boolean enableMode){
        editor = cachePrefs.edit();
        editor.putBoolean("mDevScreenSchotEnableMode", enableMode);
        editor.commit();
    }

    public boolean isDevScreenShotEnableMode(){
        return cachePrefs.getBoolean("mDevScreenSchotEnableMode", false);
    }

    /**
     * Fingerprint unlock reads as enabled until a false is stored.
     */
    public void setFingerPrintUnlockEnable(boolean flage){
        editor = cachePrefs.edit();
        editor.putBoolean("setFingerPrintUnlockEnable", flage);
        editor.commit();
    }

    public boolean isFingerPrintUnlockEnable(){
        return cachePrefs.getBoolean("setFingerPrintUnlockEnable", true);
    }

    public void setResetRequestUsingTempPin(boolean initiatedWithTempPin) {
        editor = cachePrefs.edit();
        editor.putBoolean("isResetRequestUsingTempPin", initiatedWithTempPin);
        editor.commit();
    }

    public boolean isResetRequestUsingTempPin() {
        return cachePrefs.getBoolean("isResetRequestUsingTempPin", false);
    }

    public boolean isSyncAlarmService() {
        return cachePrefs.getBoolean("isSyncAlarmService", false);
    }

    /**
     * getRatingSkipCount and setRatingSkipCount are aliases for this counter.
     */
    public int getAppRateCount() {
        return cachePrefs.getInt("AppRateCount", 0);
    }

    public void setAppRateCount(int appRateCountMessage) {
        editor = cachePrefs.edit();
        editor.putInt("AppRateCount", appRateCountMessage);
        editor.commit();
    }

    /**
     * -1 marks "never shown"; getRatingPromptTime unboxes it to a plain long.
     */
    public Long getAppRatePopUpTimeStamp() {
        return cachePrefs.getLong("mAppRatePopUpTimeStamp", -1L);
    }

    public void setAppRatePopUpTimeStamp(Long time) {
        editor = cachePrefs.edit();
        editor.putLong("mAppRatePopUpTimeStamp", time);
        editor.commit();
    }

    public String getAppLanguageCode() {
        return cachePrefs.getString("appLanguageCode", "en");
    }

    public String getMetaProductLibrary() {
        String value = cachePrefs.getString("metaProductLibrary", "{}");
        return (value!=null) ? value : null;
    }

    public void setMetaProductLibrary(String value) {
        editor = cachePrefs.edit();
        editor.putString("metaProductLibrary", value);
        editor.commit();
    }

    /**
     * The default is an empty Gson JsonObject rendered as text, so callers always get parseable
     * JSON.
     */
    public String getAppProfileConfiguration(){
        String value = cachePrefs.getString("AppProfileConfiguration", new JsonObject().toString());
        return (value!=null) ? value : null;
    }

    public void setAppProfileConfiguration(String value){
        editor = cachePrefs.edit();
        editor.putString("AppProfileConfiguration", value);
        editor.commit();
    }

    public String getAppLanguages(){
        String value = cachePrefs.getString("AppLanguages", new JsonObject().toString());
        return (value!=null) ? value : null;
    }

    public void setAppLanguages(String value){
        editor = cachePrefs.edit();
        editor.putString("AppLanguages", value);
        editor.commit();
    }

    /**
     * resetSession snapshots this before the clear and restores it only when an action
     * configuration exists.
     */
    public String getLoginConfiguration(){
        String value = cachePrefs.getString("LoginConfiguration", "{}");
        return (value!=null) ? value : null;
    }

    public void setLoginConfiguration(String value){
        editor = cachePrefs.edit();
        editor.putString("LoginConfiguration", value);
        editor.commit();
    }

    /**
     * Key is "AudioUploadLimit_" plus blockId; 0 is returned until a store thread has committed.
     * The next three getters follow the same rule.
     */
    public int getAudioUploadLimit(String blockId){
        return cachePrefs.getInt("AudioUploadLimit_" + blockId, 0);
    }

    public int getImageUploadLimit(String blockId){
        return cachePrefs.getInt("ImageUploadLimit_" + blockId, 0);
    }

    public int getVideoUploadLimit(String blockId){
        return cachePrefs.getInt("VideoUploadLimit_" + blockId, 0);
    }

    public int getDocumentUploadLimit(String blockId){
        return cachePrefs.getInt("DocumentUploadLimit_" + blockId, 0);
    }

    /**
     * Returns before the value is saved: the commit runs on a new thread, so an immediate
     * getAudioUploadLimit may still return the old value or 0. Two calls for the same block run on
     * separate threads in no fixed order, so either value can end up stored.
     */
    public void storeAudioUploadLimit(String blockId, final int audioUploadLimit){

        final String id = blockId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = cachePrefs.edit();
                editor.putInt("AudioUploadLimit_" + id, audioUploadLimit);
                editor.commit();
            }
        });

        thread.start();

    }

    /**
     * Same asynchronous pattern as the audio limit, with the same lack of ordering between calls
     * for one block.
     */
    public void storeImageUploadLimit(String blockId, final int imageUploadLimit){
        final String id = blockId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = cachePrefs.edit();
                editor.putInt("ImageUploadLimit_" + id, imageUploadLimit);
                editor.commit();
            }
        });

        thread.start();
    }

    public void storeVideoUploadLimit(String blockId, final int videoUploadLimit){
        final String id = blockId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = cachePrefs.edit();
                editor.putInt("VideoUploadLimit_" + id, videoUploadLimit);
                editor.commit();
            }
        });

        thread.start();
    }

    public void storeDocumentUploadLimit(String blockId, final int documentUploadLimit){
        final String id = blockId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = cachePrefs.edit();
                editor.putInt("DocumentUploadLimit_" + id, documentUploadLimit);
                editor.commit();
            }
        });

        thread.start();
    }

    /**
     * Asynchronous like the upload limits; resetSession relies on this for its restore, so the
     * module config can still be missing for a moment after resetSession returns.
     */
    public void storeModuleConfig(String moduleConfig){

        final String config = moduleConfig;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = cachePrefs.edit();
                editor.putString("ModuleConfig" , config);
                editor.commit();
            }
        });

        thread.start();

    }

    public void setAccessToken(String value){
        editor = cachePrefs.edit();
        editor.putString("accessToken", value);
        editor.commit();
    }

    /**
     * Null when never set; resetSession does not carry it across the wipe.
     */
    public String getAccessToken(){
        return cachePrefs.getString("accessToken", null);
    }

    public void setAnimationFileUrl(String value){
        editor = cachePrefs.edit();
        editor.putString("AnimationFileUrl", value);
        editor.commit();
    }

    public String getAnimationFileUrl(){
        return cachePrefs.getString("AnimationFileUrl", "");
    }

    public void setAttemptCount(int attemptCount){
        editor = cachePrefs.edit();
        editor.putInt("mAttemptCount", attemptCount);
        editor.commit();
    }

    /**
     * Unset reads as 0.
     */
    public int getAttemptCount(){
        return cachePrefs.getInt("mAttemptCount", 0);
    }

    public void  setAttemptedLoginDidntReceiveOtp( boolean isAttemptedLoginDidntReceiveOtp){
        editor = cachePrefs.edit();
        editor.putBoolean("isAttemptedToLoginDidntReceiveOTP", isAttemptedLoginDidntReceiveOtp);
        editor.commit();
    }

    /**
     * The unset default feeds getThemeId, getThemeIndex and getConfigValue as well.
     */
    public int getAppTheme(){
        return cachePrefs.getInt("AppTheme", 5);
    }

    public void setBirthdayYear(String value){
        editor = cachePrefs.edit();
        editor.putString("BirthdayYear", value);
        editor.commit();
    }
    public String getBirthdayYear(){
        return cachePrefs.getString("BirthdayYear", null);
    }

    public void setShowBirthdayAnimation(boolean value){
        editor = cachePrefs.edit();
        editor.putBoolean("ShowBirthdayAnimation", value);
        editor.commit();
    }
    public boolean isShowBirthdayAnimation(){
        return cachePrefs.getBoolean("ShowBirthdayAnimation", false);
    }

    /**
     * One of the few values resetSession restores, and only when an action configuration exists.
     */
    public void setAndroid11Upgradation(boolean value){
        editor = cachePrefs.edit();

        editor.putBoolean("Android11Upgradation", value);

        editor.commit();
    }

    public boolean isAndroid11Upgradation(){
        return cachePrefs.getBoolean("Android11Upgradation", false);
    }

    /**
     * No getter in this class reads this key; setProfilePicturePath delegates here.
     */
    public void setUserProfileImagePath(String value){
        editor = cachePrefs.edit();
        editor.putString("userProfileImagePath", passThroughValue(value));
        editor.commit();

    }

    /**
     * Key is the prefix plus the id, so id "42" stores under "setPositionVideoView42"; the
     * position is logged before the write.
     */
    public void setPositionVideoView(String id, long position) {
        Logger.log("VIDEOSAVEDURATION", id + " : " + position);
        editor = cachePrefs.edit();
        editor.putLong("setPositionVideoView"+id, position);
        editor.commit();
    }
    /**
     * 0 when the id was never saved, so playback starts from the beginning.
     */
    public long getVideoPlayPosition(String id){

        long temp = cachePrefs.getLong("setPositionVideoView"+id, 0);

        Logger.log("VIDEOLOADDURATION", id+ " : "+temp);
        return temp;
    }

    public void setPositionAudioPlay(int position) {
        editor = cachePrefs.edit();
        editor.putInt("setPositionAudioPlay", position);
        editor.commit();
    }
    /**
     * -1 marks "no saved position"; the getAudioPosition alias returns it unchanged.
     */
    public int getPositionAudioPlay(){
        return cachePrefs.getInt("setPositionAudioPlay", -1);
    }

    /**
     * Reads the old count before overwriting it so a change can be detected. Example: old 3, new 5
     * sets UnreadTagCall to true; old 3, new 3 leaves the flag as it was. Nothing here sets it
     * back to false.
     */
    public void setNotificationUnreadCount(int value) {
        int oldNotificationCount = getNotificationUnreadCount();

        editor = cachePrefs.edit();
        editor.putInt("NotificationUnreadCount", value);
        editor.apply();
        editor.commit();

        if (value != oldNotificationCount) {
            ApplicationLoader.getInstance().getPreferenceStore().setUnreadTagCall(true);
        }
    }

    // ---- Other names the screens use for the values above: each delegates to the one body. ----

    public void clear() { resetSession(); }

    /**
     * Both clear and clearAll run the full resetSession, including its restores, not a plain wipe.
     */
    public void clearAll() { resetSession(); }

    /**
     * Reads the fixed key written by setSecretValue, not the "accessToken" key.
     */
    public String getAuthToken() { return getSecretValue(); }

    public void setAuthToken(String token) { setSecretValue(token); }

    /**
     * Unboxes to the Long setter automatically, so the null case cannot arise through this alias.
     */
    public void setAuthTokenTime(long time) { setLastAuthorizationTokenTimeStamp(time); }

    /**
     * false records the flag without logging out; true can trigger the full logout and restart.
     */
    public void setAuthTokenExpired(boolean expired) { setInvalidToken(expired); }

    public boolean isInvalidToken() { return isInValidToken(); }

    public void setFcmToken(String token) { setFcmRegistrationToken(token); }

    /**
     * Returns the "_userId_" value, not getUserEmployeeId's key, even though the name suggests
     * otherwise.
     */
    public String getEmployeeId() { return getUserId(); }

    /**
     * Name comes from the display-name key, not from getUserName.
     */
    public String getEmployeeName() { return getUserDisplayName(); }

    public String getEmployeeEmail() { return getUserEmailAddress(); }

    public String getUserEmail() { return getUserEmailAddress(); }

    public String getUserMobile() { return getUserMobileNumber(); }

    public String getEmployeeProfilePictureUrl() { return getUserProfileImageLink(); }

    public String getProfilePictureUrl() { return getUserProfileImageLink(); }

    public void setProfilePicturePath(String path) { setUserProfileImagePath(path); }

    public String getQrCodeUrl() { return getUserQrCodeImageLink(); }

    public String getDateOfBirth() { return getUserDob(); }

    public String getMPin() { return getUserMpin(); }

    /** The LoginType of the profile reply ("existing" for the regular login); null if none. */
    public String getLoginType() { return cachePrefs.getString("LoginType", null); }

    /**
     * Returns the stored user type, "existing" by default.
     */
    public String getUiVersion() { return getUserType(); }

    /** The login URL's last segment: the user type ("existing" for the regular login). */
    public String getLoginPathSegment() { return getUserType(); }

    public int getThemeId() { return getAppTheme(); }

    public int getThemeIndex() { return getAppTheme(); }

    /**
     * Returns the theme value, the same as getThemeId.
     */
    public int getConfigValue() { return getAppTheme(); }

    public String getLanguageId() { return getSelectedLanguageId(); }

    public String getLanguages() { return getAppLanguages(); }

    public void setLanguageStrings(String strings) { setLanguageKeySet(strings); }

    public void setLanguageStringsTimestamp(long time) { setLanguageUpdateDate(time); }

    public void setLanguageChanged(boolean changed) { setLanguageChangeFromProfile(changed); }

    public String getModulesJson() { return getModuleConfig(); }

    /**
     * Returns the manager-dashboard JSON, "{}" when unset.
     */
    public String getUserDetailsJson() { return getApplicationManagerDashboard(); }

    /**
     * Reads the feedback types from the temp file, so the value survives resetSession.
     */
    public String getSubjectsJson() { return getFeedbackTypes(); }

    /**
     * No setter in this class writes this key, so it reads null unless stored through
     * setPreference.
     */
    public String getUpdateMessage() { return getAppUpdateMessage(); }

    public void setModuleIdMobcast(int moduleId) { setModuleIdPost(moduleId); }

    public String getDeclineReasons() { return getEventDeclineReason(); }

    public void setDeclineReasons(String reasons) { setEventDeclineReason(reasons); }

    public String getAwardMessages() { return getAwardMessage(); }

    /**
     * getAwardMessages, getMessageOptions and setCongratulateTemplates all share the one
     * award-message key.
     */
    public String getMessageOptions() { return getAwardMessage(); }

    public void setCongratulateTemplates(String templates) { setAwardMessage(templates); }

    public String getDiscussionForumTagIds(String moduleId) { return getDiscussionForumTag(moduleId); }

    public String getTagIds(String moduleId) { return getDiscussionForumTag(moduleId); }

    public void setDiscussionForumTagIds(String moduleId, String tagIds) { setDiscussionForumTag(moduleId, tagIds); }

    public String getRcuDraftBackup() { return getRcuSaveDrafts(); }

    public void setRcuDraftBackup(String data) { setRcuSaveDrafts(data); }

    /**
     * Defaults to "{}" while putCachedData stores raw text, so a stored value comes back verbatim
     * and a missing one as an empty object.
     */
    public String getCachedData(String key) { return getJsonValue(key); }

    public void putCachedData(String key, String value) { setPreference(key, value); }

    public int getAudioPosition() { return getPositionAudioPlay(); }

    public void setAudioPosition(int position) { setPositionAudioPlay(position); }

    public String getBirthdayWishYear() { return getBirthdayYear(); }

    public void setBirthdayWishYear(String year) { setBirthdayYear(year); }

    public boolean isBirthdayWishShown() { return isShowBirthdayAnimation(); }

    public void setBirthdayWishShown(boolean shown) { setShowBirthdayAnimation(shown); }

    /**
     * Unset comes back as -1.
     */
    public long getRatingPromptTime() { return getAppRatePopUpTimeStamp(); }

    public void setRatingPromptTime(long time) { setAppRatePopUpTimeStamp(time); }

    public int getRatingSkipCount() { return getAppRateCount(); }

    public void setRatingSkipCount(int count) { setAppRateCount(count); }

    public boolean isQuizAttempted() { return isCourseQuizeAttempt(); }

    public void setQuizAttempted(boolean attempted) { setCourseQuizeAttempt(attempted); }

    public boolean isImageCropEnabled() { return isMisCropWork(); }

    public boolean isScreenshotEnabled() { return isDevScreenShotEnableMode(); }

    public void setScreenshotEnabled(boolean enabled) { setDevScreenShotEnableMode(enabled); }

    public void setFingerprintEnabled(boolean enabled) { setFingerPrintUnlockEnable(enabled); }

    public void setFireStoreStatus(String status) { setFireStoreAllowed(status); }

    public boolean isStatusUpdateEnabled() { return isUserActiveStatsReportAllowed(); }

    /**
     * Shares the stats-report flag with isStatusUpdateEnabled.
     */
    public boolean isAppFlagRequired() { return isUserActiveStatsReportAllowed(); }

    /**
     * Writes the "isAppLaunchFromBackground" flag.
     */
    public void setReturnedFromExternalApp(boolean returned) { setAppLaunchFromBackground(returned); }

    /**
     * Goes through the change check, so a new count also raises UnreadTagCall.
     */
    public void setNotificationCount(int count) { setNotificationUnreadCount(count); }

    /** A new post arrived: the home screen and the post lists reload from the database. */
    public void setHasNewBroadcast(boolean hasNew) { setRefreshPostsWithNewDataAvail(hasNew); }

    /**
     * Reads the same flag that setHasNewBroadcast sets; clearing it through setHomeRefreshRequired
     * or setRefreshPending clears it for every reader.
     */
    public boolean isHomeRefreshRequired() { return isRefreshPostsWithNewDataAvail(); }

    public void setHomeRefreshRequired(boolean required) { setRefreshPostsWithNewDataAvail(required); }

    public boolean isRefreshPending() { return isRefreshPostsWithNewDataAvail(); }

    public void setRefreshPending(boolean pending) { setRefreshPostsWithNewDataAvail(pending); }

    // Throttles keyed by a name, on the LastHit_ keys: interval in minutes.
    public boolean isSyncDue(String key, int interval) { return isHitExpired(key, interval); }

    /**
     * All these names use the "LastHit_" key built from the same text, so markFetched("x") also
     * resets the timer that isSyncDue("x", 5) checks.
     */
    public boolean isFetchDue(String key, int interval) { return isHitExpired(key, interval); }

    public boolean isRefreshRequired(String key, int interval) { return isHitExpired(key, interval); }

    public boolean shouldSync(String key, int interval) { return isHitExpired(key, interval); }

    /**
     * Each of these stamps the current time through recordLastHit; the names differ only in how
     * callers use them.
     */
    public void saveSyncTime(String key) { recordLastHit(key); }

    public void markFetched(String key) { recordLastHit(key); }

    public void setRefreshTime(String key) { recordLastHit(key); }

    public void setLastSyncTime(String key) { recordLastHit(key); }

    // Upload limits per module, in MB (0: no limit stored).
    public int getImageMaxSize(String moduleId) { return getImageUploadLimit(moduleId); }

    /**
     * Every image alias returns the same stored number, including getImageLimitExtra.
     */
    public int getImageSizeLimit(String moduleId) { return getImageUploadLimit(moduleId); }

    public int getMaxImageSize(String moduleId) { return getImageUploadLimit(moduleId); }

    public int getImageLimitExtra(String moduleId) { return getImageUploadLimit(moduleId); }

    public int getVideoMaxSize(String moduleId) { return getVideoUploadLimit(moduleId); }

    public int getVideoSizeLimit(String moduleId) { return getVideoUploadLimit(moduleId); }

    public int getMaxVideoSize(String moduleId) { return getVideoUploadLimit(moduleId); }

    public int getVideoLimitExtra(String moduleId) { return getVideoUploadLimit(moduleId); }

    /**
     * The key is the document prefix plus moduleId, written asynchronously by
     * storeDocumentUploadLimit.
     */
    public int getDocumentMaxSize(String moduleId) { return getDocumentUploadLimit(moduleId); }

    public int getDocumentSizeLimit(String moduleId) { return getDocumentUploadLimit(moduleId); }

    public int getMaxDocumentSize(String moduleId) { return getDocumentUploadLimit(moduleId); }

    public int getAudioMaxSize(String moduleId) { return getAudioUploadLimit(moduleId); }

    public int getAudioSizeLimit(String moduleId) { return getAudioUploadLimit(moduleId); }

    public int getMaxAudioSize(String moduleId) { return getAudioUploadLimit(moduleId); }

    // ---- Values of their own. ----

    /**
     * "1" shows the upload size limit next to each attachment type (and titles the confirm
     * dialogs); shown unless a "0" was stored.
     */
    public String getShowFileSizeLimit() {
        // Any stored text other than "1" is returned as is; the default "1" applies only when the
        // key is missing.
        return cachePrefs.getString("ShowFileSizeLimit", "1");
    }

    public String getFileSizeLimitVisibility() { return getShowFileSizeLimit(); }

    public String getShowMaxFileSizeFlag() { return getShowFileSizeLimit(); }

    public String getUploadLimitFlag() { return getShowFileSizeLimit(); }

    /**
     * Returns the file-size-limit flag under another name.
     */
    public String getUiFlag() { return getShowFileSizeLimit(); }

    /**
     * One remembered list position, -1 when none: the post opened last (so its row is refreshed on
     * return) or the row picked in the to-do and conference lists (kept as text there).
     */
    public int getLastOpenedPosition() {
        return cachePrefs.getInt("LastOpenedPosition", -1);
    }

    /**
     * Writes the key that getLastOpenedPosition and its string aliases read.
     */
    public void setLastSelectedPosition(int position) {
        editor = cachePrefs.edit();
        editor.putInt("LastOpenedPosition", position);
        editor.commit();
    }

    public int getLastOpenedBroadcastPosition() { return getLastOpenedPosition(); }

    public void saveLastClickedPosition(int position) { setLastSelectedPosition(position); }

    public void setClickedPosition(int position) { setLastSelectedPosition(position); }

    /**
     * Renders the int as text, so the unset value arrives as "-1".
     */
    public String getSelectedPosition() { return String.valueOf(getLastOpenedPosition()); }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text before anything
     * is written. Example: "7" stores 7, and "-1" stores the unset marker.
     */
    public void setSelectedPosition(String position) { setLastSelectedPosition(Integer.parseInt(position)); }

    public String getListPosition() { return getSelectedPosition(); }

    /**
     * Goes through the same parse as setSelectedPosition.
     */
    public void setListPosition(String position) { setSelectedPosition(position); }

    /** The meta block of the last discussion-forum reply (JSON text). */
    public void setDiscussionMeta(String meta) {
        editor = cachePrefs.edit();
        editor.putString("DiscussionMeta", meta);
        editor.commit();
    }

    /** True while grievance attachments wait to be uploaded by the offline sync. */
    public void setFileSyncInProgress(boolean inProgress) {
        editor = cachePrefs.edit();
        editor.putBoolean("FileSyncInProgress", inProgress);
        editor.commit();
    }

    /** The date (text) after which a single-sign-on login has to be made again; null if none. */
    public String getLoginExpiryDate() {
        return cachePrefs.getString("LoginExpiryDate", null);
    }

    public void setLoginExpiryDate(String date) {
        editor = cachePrefs.edit();
        editor.putString("LoginExpiryDate", date);
        editor.commit();
    }

    /**
     * Paired with getLoginType, which returns null when nothing is stored.
     */
    public void setLoginType(String type) {
        editor = cachePrefs.edit();
        editor.putString("LoginType", type);
        editor.commit();
    }

    /**
     * No setter in this class writes this key, so it reads 0 unless written elsewhere.
     */
    public int getAccountType() {
        return cachePrefs.getInt("AccountType", 0);
    }

    public int getViewMode() {
        return cachePrefs.getInt("ViewMode", 0);
    }

    public int getFontSize() {
        return cachePrefs.getInt("FontSize", 0);
    }

    public int getMaxItems() {
        return cachePrefs.getInt("MaxItems", 0);
    }

    public int getMaxItemCount() { return getMaxItems(); }

    /**
     * Defaults to 20 when unset.
     */
    public int getPageSize() {
        return cachePrefs.getInt("PageSize", 20);
    }

    public int getCacheLimit() {
        return cachePrefs.getInt("CacheLimit", 0);
    }

    /** The stored width, else the display's width in pixels. */
    public int getScreenWidth() {
        // getInt's default argument is evaluated first, so the system display metrics are queried
        // on every call, even when a width is stored.
        return cachePrefs.getInt("ScreenWidth", Resources.getSystem().getDisplayMetrics().widthPixels);
    }

}
