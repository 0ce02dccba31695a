package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.application.beans.ModuleConfig;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.application.worker.OfflineSyncWorker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared static helpers: network state, server reply checks, the stored modules (names,
 * ids, titles) and the module router, files and paths, dates and counts, fonts and colours,
 * progress dialogs, croutons and snackbars, bitmaps and the shared executors.
 */
public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();

    /** Single queue for server tasks that must run in order (seat booking, statistics). */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Pool for loose background work (file writes, icon downloads). */
    public static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3);
    /** Queue of the event screens' action reports. */
    public static final ThreadPoolExecutor workQueue =
            new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog progressDialog;
    private static Typeface typeface;
    private static WeakReference<Activity> visibleActivity;

    // region network

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) ApplicationLoader.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public static boolean isInternetAvailable() { return isNetworkAvailable(); }

    public static boolean isOnline() { return isNetworkAvailable(); }

    public static boolean isNetworkConnected() { return isNetworkAvailable(); }

    public static boolean isConnected() { return isNetworkAvailable(); }

    public static boolean isApiEnabled() { return isNetworkAvailable(); }

    // endregion

    // region server replies
    // A reply is {"status_code":200|201 on success, "message"/"Message", "data", "meta"}; a reply
    // without status_code is judged by its "success" boolean.

    public static JsonObject parseObject(String response) {
        try {
            JsonElement element = JsonParser.parseString(response);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccessResponse(String response) {
        JsonObject json = parseObject(response);
        if (json == null) {
            return false;
        }
        if (json.has("status_code") && !json.get("status_code").isJsonNull()) {
            String code = json.get("status_code").getAsString();
            return "200".equals(code) || "201".equals(code);
        }
        return json.has("success") && !json.get("success").isJsonNull() && json.get("success").getAsBoolean();
    }

    public static boolean isSuccess(String response) { return isSuccessResponse(response); }

    public static boolean isValidResponse(String response) { return isSuccessResponse(response); }

    /** True when the server answered and refused (a status other than 200/201): retrying won't help. */
    public static boolean isErrorResponse(String response) {
        JsonObject json = parseObject(response);
        return json != null && (json.has("status_code") || json.has("success")) && !isSuccessResponse(response);
    }

    public static boolean isValidJson(String response) { return parseObject(response) != null; }

    public static boolean isNotEmpty(String response) {
        return !TextUtils.isEmpty(response) && !"null".equalsIgnoreCase(response.trim());
    }

    public static boolean isNonEmpty(String response) { return isNotEmpty(response); }

    /** The reply's "message" (or "Message"), else "". Text that is not a reply is returned as it is. */
    public static String getResponseMessage(String response) {
        JsonObject json = parseObject(response);
        if (json == null) {
            return response == null ? "" : response;
        }
        for (String key : new String[]{"message", "Message"}) {
            if (json.has(key) && json.get(key).isJsonPrimitive()) {
                return json.get(key).getAsString();
            }
        }
        return "";
    }

    public static String getSuccessMessage(String response) { return getResponseMessage(response); }

    public static String getMessage(String response) { return getResponseMessage(response); }

    public static String parseMessage(String response) { return getResponseMessage(response); }

    public static String formatMessage(String message) { return getResponseMessage(message); }

    /** A failed reply's message, or a general error text when it carries none; "" on success. */
    public static String getErrorMessage(String response) {
        if (isSuccessResponse(response)) {
            return "";
        }
        String message = parseObject(response) != null ? getResponseMessage(response) : "";
        return TextUtils.isEmpty(message) ? "Something went wrong. Please try again." : message;
    }

    public static String extractErrorMessage(String response) { return getErrorMessage(response); }

    public static String parseErrorMessage(String response) { return getErrorMessage(response); }

    /** A successful attendance reply without a message of its own means "marked". */
    public static boolean isMarkedResponse(String response) {
        return isSuccessResponse(response) && TextUtils.isEmpty(getResponseMessage(response));
    }

    /** The reply's "data" as text, "" when missing or null. */
    public static String getResponseData(String response) {
        JsonObject json = parseObject(response);
        return json == null || !json.has("data") || json.get("data").isJsonNull() ? "" : json.get("data").toString();
    }

    public static void handleResponseSuccess() { dismissProgressDialog(); }

    public static void handleRequestFailure() { dismissProgressDialog(); }

    // endregion

    // region stored modules
    // The modules reply kept by PreferenceStore.storeModuleConfig: "data" holds the modules
    // (ModuleID, ModuleName, ModuleClientName...), "meta"."Groupings" the groups, whose ids are
    // prefixed "G-" as ModuleRecyclerViewFragment stores them.

    public static JsonObject findModule(String idOrName) {
        try {
            JsonObject config = parseObject(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig());
            if (config == null || TextUtils.isEmpty(idOrName)) {
                return null;
            }
            if (config.has("data") && config.get("data").isJsonArray()) {
                for (JsonElement element : config.getAsJsonArray("data")) {
                    JsonObject module = element.getAsJsonObject();
                    if (idOrName.equals(text(module, "ModuleID")) || idOrName.equalsIgnoreCase(text(module, "ModuleName"))) {
                        return module;
                    }
                }
            }
            JsonObject meta = config.has("meta") && config.get("meta").isJsonObject() ? config.getAsJsonObject("meta") : null;
            if (meta != null && meta.has("Groupings") && meta.get("Groupings").isJsonArray()) {
                for (JsonElement element : meta.getAsJsonArray("Groupings")) {
                    JsonObject group = element.getAsJsonObject();
                    if (idOrName.equals("G-" + text(group, "GroupID")) || idOrName.equals(text(group, "GroupID"))) {
                        JsonObject module = new JsonObject();
                        module.addProperty("ModuleID", "G-" + text(group, "GroupID"));
                        module.addProperty("ModuleName", text(group, "GroupName"));
                        module.addProperty("ModuleClientName", text(group, "GroupName"));
                        return module;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    /** A module's display title, found by id or by name; the argument itself when unknown. */
    public static String getModuleTitle(String idOrName) {
        JsonObject module = findModule(idOrName);
        String title = module == null ? "" : text(module, "ModuleClientName");
        return TextUtils.isEmpty(title) ? (idOrName == null ? "" : idOrName) : title;
    }

    /** The title of moduleId, else that of the module named fallbackName. */
    public static String getModuleTitle(String fallbackName, String moduleId) {
        return findModule(moduleId) != null ? getModuleTitle(moduleId) : getModuleTitle(fallbackName);
    }

    public static String getToolbarTitle(String fallbackName, String moduleId) { return getModuleTitle(fallbackName, moduleId); }

    public static String getModuleName(String idOrName) { return getModuleTitle(idOrName); }

    public static String getTitleText(String idOrName) { return getModuleTitle(idOrName); }

    public static String formatTitle(String idOrName) { return getModuleTitle(idOrName); }

    public static String translate(String idOrName) { return getModuleTitle(idOrName); }

    public static String getLabel(String idOrName) { return getModuleTitle(idOrName); }

    public static String getDisplayText(String idOrName) { return getModuleTitle(idOrName); }

    public static String localize(String idOrName) { return getModuleTitle(idOrName); }

    /** A module's name (its kind: "Announcement", "Course"...) from its id, "" when unknown. */
    public static String getModuleName(int moduleId) {
        JsonObject module = findModule(String.valueOf(moduleId));
        return module == null ? "" : text(module, "ModuleName");
    }

    public static String getModuleType(int moduleId) { return getModuleName(moduleId); }

    public static String getModuleCategory(int moduleId) { return getModuleName(moduleId); }

    public static String getModuleKey(int moduleId) { return getModuleName(moduleId); }

    /** The id of the module with this name (or id), "" when unknown. */
    public static String getModuleId(String idOrName) {
        JsonObject module = findModule(idOrName);
        return module == null ? "" : text(module, "ModuleID");
    }

    /** The id of the module behind a category extra ("training" is Course, "mobcast" Announcement). */
    public static String getModuleIdByCategory(String category) {
        return getModuleId("training".equalsIgnoreCase(category) ? "Course"
                : "mobcast".equalsIgnoreCase(category) ? "Announcement" : category);
    }

    public static String getModuleIdForCategory(String category) { return getModuleIdByCategory(category); }

    public static String getApiPathSegment(String moduleName) { return getModuleId(moduleName); }

    /** The category extra of a module's items: "training" for courses, "feedback_module" for surveys, "event_conference" for town halls (as their detail screens check), "mobcast" for announcements, else the module name. */
    public static String getCategory(String idOrName) {
        JsonObject module = findModule(idOrName);
        String name = module == null ? idOrName : text(module, "ModuleName");
        if ("Course".equalsIgnoreCase(name)) {
            return "training";
        }
        if ("Survey".equalsIgnoreCase(name)) {
            return "feedback_module";
        }
        if ("EventConference".equalsIgnoreCase(name)) {
            return "event_conference";
        }
        return "Announcement".equalsIgnoreCase(name) ? "mobcast" : name;
    }

    public static String getCategoryForModule(String idOrName) { return getCategory(idOrName); }

    /** A module's kind as push messages name it (FCMNotificationService): its category, surveys as "feedback" and the compound kinds hyphenated or underscored. */
    public static String getPushCategory(String moduleId) {
        String[][] names = {{"feedback_module", "feedback"}, {"CustomTodo", "custom-todo"},
                {"CustomTodoApproval", "custom-todo-approval"}, {"EmployeeAttendance", "employee_attendance"}};
        String category = getCategory(moduleId);
        for (String[] name : names) {
            if (name[0].equalsIgnoreCase(category)) {
                return name[1];
            }
        }
        return category;
    }

    /** Targeted notifications are fetched per user and not kept in the local broadcast table. */
    public static boolean isLocalModule(String moduleName) {
        return !TextUtils.isEmpty(moduleName) && !"TargetedNotification".equalsIgnoreCase(moduleName);
    }

    public static boolean isModuleStoredLocally(String moduleName) { return isLocalModule(moduleName); }

    /** The name a group (meta.Groupings entry) shows on the home grid. */
    public static String getClientName(ApiJsonObject group) { return group.optString("GroupName"); }

    /** The title of group groupId (tagId narrows nothing the group list can tell). */
    public static String getGroupTitle(Context context, String groupId, String tagId) {
        return getModuleTitle(TextUtils.isEmpty(groupId) || groupId.startsWith("G-") ? groupId : "G-" + groupId);
    }

    // endregion

    // region content types
    // One code table for broadcast types, file types and media folders:
    // 0 image, 1 video, 2 audio, 3 doc, 4 pdf, 5 ppt, 6 xls, 7 other file, 8 text, 9 live stream,
    // 10 feedback/survey, 13 event, 14 award, 17 recruitment, 19 birthday, 24 html, 28 interactive,
    // 32 course, 33 quiz/assessment, 36 conference, 37 todo, 39 custom todo, 40 custom todo
    // approval, 41 leaderboard, 45 RTC live stream, 49 flash card; -1 unknown.

    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        String[][] names = {
                {"0", "image", "jpg", "jpeg", "png", "webp", "gif", "bmp"},
                {"1", "video", "mp4", "3gp", "mkv", "mov", "webm"},
                {"2", "audio", "mp3", "m4a", "aac", "wav", "amr", "ogg"},
                {"3", "doc", "docx", "document"},
                {"4", "pdf"},
                {"5", "ppt", "pptx"},
                {"6", "xls", "xlsx", "csv"},
                {"7", "file", "other", "others"},
                {"8", "text", "mobcast"},
                {"9", "livestream", "youtube"},
                {"10", "feedback", "survey"},
                {"13", "event", "eventconference"},
                {"14", "award"},
                {"17", "recruitment"},
                {"19", "birthday", "anniversary"},
                {"24", "html"},
                {"28", "interactive"},
                {"32", "course", "training"},
                {"33", "quiz", "assessment", "questionbank"},
                {"36", "conference"},
                {"37", "todo"},
                {"39", "customtodo"},
                {"40", "customtodoapproval"},
                {"41", "leaderboard", "customleaderboard", "productlibrary"},
                {"45", "rtclivestream"},
                {"49", "flashcard"},
        };
        for (String[] row : names) {
            for (int i = 1; i < row.length; i++) {
                TYPES.put(row[i], Integer.parseInt(row[0]));
            }
        }
    }

    public static int getTypeIndex(String type) {
        if (type == null) {
            return -1;
        }
        Integer code = TYPES.get(type.replace(" ", "").replace("_", "").toLowerCase(Locale.US));
        return code == null ? -1 : code;
    }

    public static int getBroadcastType(String type) { return getTypeIndex(type); }

    public static int getTypeId(String type) { return getTypeIndex(type); }

    public static int getContentType(String type) { return getTypeIndex(type); }

    /** A course item's type: as getTypeIndex, except that the course's quiz row is 11. */
    public static int getFileType(String type) { return "quiz".equalsIgnoreCase(type) ? 11 : getTypeIndex(type); }

    public static int getFileTypeId(String type) { return getTypeIndex(type); }

    public static int getAttachmentType(String type) { return getTypeIndex(type); }

    public static int getMediaType(String type) { return getTypeIndex(type); }

    public static int getDirectory(String type) { return getTypeIndex(type); }

    public static int getDirectoryPath(String type) { return getTypeIndex(type); }

    /** The type of a file from its URL's extension. */
    public static int getUrlType(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        int type = dot < 0 ? -1 : getTypeIndex(name.substring(dot + 1));
        return type < 0 || type > 6 ? 7 : type;
    }

    /** The capture form's field type ids and their elements (11-13 are the multi-select and "with others" variants). */
    public static String getElementType(int fieldTypeId) {
        String[] elements = {"", "shorttext", "longtext", "numeric", "ddsingle", "ddmultiple", "datetimepicker",
                "geo", "file", "checkbox", "radio", "ddmultiple", "ddsingleopen", "ddmultipleopen"};
        return fieldTypeId > 0 && fieldTypeId < elements.length ? elements[fieldTypeId] : "shorttext";
    }

    // endregion

    // region router

    private static final String ACTIVITY = "com.application.ui.activity.";

    /**
     * Module name -> list screen. Modules whose items are broadcasts share the broadcast list;
     * a group ("G-" id) opens the module grid of its members, or its tag list when the group's
     * stored tag-list flag is on.
     * Announcement, Course, QuestionBank, Survey, Event, Award, Recruitment, TargetedNotification,
     * CustomTodo, CustomTodoApproval, CustomLeaderboard -> BroadcastRecyclerActivity;
     * Conference -> ConferenceRecyclerActivity; EventConference -> EventConferenceActivity;
     * EventAttendance -> EventAttendanceRecyclerActivity; Birthday -> BirthdayActivity;
     * Grievance -> GrievancesActivity; Todo -> TodoManagerRecyclerActivity;
     * DiscussionForum -> DiscussionForumActivity; Capture -> CPVRecyclerActivity;
     * ShareIt -> CaptureActivity; KnowledgeBank -> KnowledgeBankRecyclerActivity;
     * ProductLibrary -> ProductLibraryActivity; SalesAssist -> SalesAssistProductActivity;
     * Chart -> ChartListActivity; Leaderboard -> LeaderBoardMotherActivity;
     * Points -> PointsRecyclerActivity; Certificate -> CertificateListActivity;
     * ContentDashboard -> ContentDashboardActivity; ManagerDashboard -> ManagerDashboardActivity_V2;
     * ReadUnreadDashboard -> ExtendedReadUnreadDashboardActivity; EmployeeAttendance -> LinkActivity;
     * Archive -> ArchiveActivity.
     */
    public static final Map<String, String> MODULE_SCREENS = new HashMap<>();

    /** Content type code -> detail screen (the codes of the table above). */
    public static final Map<Integer, String> CONTENT_SCREENS = new HashMap<>();

    static {
        for (String name : new String[]{"Announcement", "Course", "QuestionBank", "Survey", "Event", "Award",
                "Recruitment", "TargetedNotification", "CustomTodo", "CustomTodoApproval", "CustomLeaderboard"}) {
            MODULE_SCREENS.put(name.toLowerCase(Locale.US), ACTIVITY + "BroadcastRecyclerActivity");
        }
        String[][] screens = {
                {"Conference", "ConferenceRecyclerActivity"}, {"EventConference", "EventConferenceActivity"},
                {"EventAttendance", "EventAttendanceRecyclerActivity"}, {"Birthday", "BirthdayActivity"},
                {"Grievance", "GrievancesActivity"}, {"Todo", "todomanagerflow.TodoManagerRecyclerActivity"},
                {"DiscussionForum", "DiscussionForumActivity"}, {"Capture", "CPVRecyclerActivity"},
                {"ShareIt", "CaptureActivity"}, {"KnowledgeBank", "KnowledgeBankRecyclerActivity"},
                {"ProductLibrary", "ProductLibraryActivity"}, {"SalesAssist", "SalesAssistProductActivity"},
                {"Chart", "ChartListActivity"}, {"Leaderboard", "LeaderBoardMotherActivity"},
                {"Points", "PointsRecyclerActivity"}, {"Certificate", "CertificateListActivity"},
                {"ContentDashboard", "ContentDashboardActivity"},
                {"ManagerDashboard", "managerdashboard.ManagerDashboardActivity_V2"},
                {"ReadUnreadDashboard", "ExtendedReadUnreadDashboardActivity"},
                {"EmployeeAttendance", "LinkActivity"}, {"Archive", "ArchiveActivity"},
        };
        for (String[] row : screens) {
            MODULE_SCREENS.put(row[0].toLowerCase(Locale.US), ACTIVITY + row[1]);
        }
        String[][] details = {
                {"0", "ImageDetailActivity"}, {"1", "VideoDetailActivity"}, {"2", "AudioDetailActivity"},
                {"3", "DocDetailActivity"}, {"4", "PdfDetailActivity"}, {"5", "PptDetailActivity"},
                {"6", "XlsDetailActivity"}, {"8", "TextDetailActivity"}, {"9", "YouTubeLiveStreamActivity"},
                {"10", "FeedbackActivity"}, {"11", "QuizActivity"}, {"13", "EventDetailActivity"},
                {"14", "AwardDetailActivity"}, {"17", "RecruitmentDetailActivity"}, {"32", "CourseActivity"},
                {"33", "AssessmentQuizActivity"}, {"36", "ConferenceDetailActivity"}, {"37", "TodoDetailActivity"},
                {"39", "CustomTodoDetailActivity"}, {"40", "CustomTodoApprovalDetailActivity"},
                {"41", "CustomLeaderboardActivity"}, {"45", "RTCLiveStreamingActivity"},
                {"49", "flashcard.FlashCardActivity"},
        };
        for (String[] row : details) {
            CONTENT_SCREENS.put(Integer.parseInt(row[0]), ACTIVITY + row[1]);
        }
    }

    /** The list screen of a module (by its id, else by category); null for an unknown module. */
    public static Intent getModuleIntent(Context context, String category, String moduleId, String groupType,
                                         String groupId, String tagId, boolean fromNotificationCenter,
                                         boolean isFromNotification) {
        JsonObject module = findModule(moduleId);
        String name = module != null ? text(module, "ModuleName") : category;
        String screen = moduleId != null && moduleId.startsWith("G-")
                ? ACTIVITY + (isTagListEnabled(context, moduleId) ? "ModuleRecyclerTagsActivity" : "ModuleRecyclerActivity")
                : name == null ? null : MODULE_SCREENS.get(name.toLowerCase(Locale.US));
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent().setClassName(context, screen);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("category", category);
        intent.putExtra("title", getModuleTitle(moduleId));
        intent.putExtra("groupType", groupType);
        intent.putExtra("groupId", moduleId != null && moduleId.startsWith("G-") ? moduleId.substring(2) : groupId);
        intent.putExtra("TagID", tagId);
        String tags = module != null && module.has("BroadcastTags") ? module.get("BroadcastTags").toString() : "[]";
        intent.putExtra("TagChildren", tags);
        intent.putExtra("TagList", tags);
        intent.putExtra("from_notification_center", fromNotificationCenter);
        intent.putExtra("isFromNotification", isFromNotification);
        intent.putExtra("isOnline", isNetworkAvailable());
        if (module != null && (name.equalsIgnoreCase("KnowledgeBank") || name.equalsIgnoreCase("SalesAssist"))) {
            // these list one tag's rows (the tag given, else the module's first), the knowledge bank those of its template type
            JsonArray tagArray = module.has("BroadcastTags") ? module.getAsJsonArray("BroadcastTags") : new JsonArray();
            intent.putExtra("id", !TextUtils.isEmpty(tagId) || tagArray.size() == 0 ? tagId : text(tagArray.get(0).getAsJsonObject(), "TagID"));
            intent.putExtra("type", text(module, "TagTemplateType"));
        }
        return intent;
    }

    /** The stored _module_is_tag_list_enabled of a module row (a group's tag list screen). */
    private static boolean isTagListEnabled(Context context, String moduleId) {
        try (Cursor cursor = context.getContentResolver().query(ModuleContract.CONTENT_URI, new String[]{"_module_is_tag_list_enabled"},
                "_module_id=?", new String[]{moduleId}, null)) {
            return cursor != null && cursor.moveToFirst() && "true".equalsIgnoreCase(cursor.getString(0));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    public static Intent getBackIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                       String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    public static Intent buildHomeIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                         String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    public static Intent buildBroadcastIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                              String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    public static Intent getParentIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                         String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    public static Intent buildEmployeeIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                             String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    public static Intent getModuleListIntent(Context context, String category, String moduleId, String groupType, String groupId,
                                             String tagId, boolean fromNotificationCenter, boolean isFromNotification) {
        return getModuleIntent(context, category, moduleId, groupType, groupId, tagId, fromNotificationCenter, isFromNotification);
    }

    /** The capture (CPV) form of the Capture module; moduleId null means the stored Capture module. */
    public static Intent getCpvIntent(String moduleId, Context context) {
        String id = TextUtils.isEmpty(moduleId) ? getModuleId("Capture") : moduleId;
        return new Intent().setClassName(context, ACTIVITY + "CPVRecyclerActivity").putExtra("moduleId", id);
    }

    /** The detail screen of a content type (a type name or code); null for a type without one. */
    public static Intent getContentIntent(Context context, String type) {
        int code = getTypeIndex(type);
        if (code < 0 && type != null && type.matches("\\d+")) {
            code = Integer.parseInt(type);
        }
        String screen = CONTENT_SCREENS.get(code);
        return screen == null ? null : new Intent().setClassName(context, screen);
    }

    public static Intent getOpenIntent(Context context, String type) { return getContentIntent(context, type); }

    /**
     * Back from a detail screen: one opened from a notification returns to the parent list of its
     * module; otherwise finishing the detail screen is enough.
     */
    public static void navigateBack(boolean isFromNotification, boolean fromNotificationCenter, String category,
                                    Activity activity, Class<?> parent, String moduleId, Object universal) {
        if (!isFromNotification && !fromNotificationCenter) {
            return;
        }
        Intent intent = new Intent(activity, parent);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("category", category);
        intent.putExtra("title", getModuleTitle(moduleId));
        intent.putExtra("isFromNotification", isFromNotification);
        intent.putExtra("from_notification_center", fromNotificationCenter);
        intent.putExtra("isOnline", isNetworkAvailable());
        activity.startActivity(intent);
    }

    public static void navigateToParent(boolean isFromNotification, boolean fromNotificationCenter, String category,
                                        Activity activity, Class<?> parent, String moduleId, Object universal) {
        navigateBack(isFromNotification, fromNotificationCenter, category, activity, parent, moduleId, universal);
    }

    public static void openParentScreen(boolean isFromNotification, boolean fromNotificationCenter, String category,
                                        Activity activity, Class<?> parent, String moduleId, Object universal) {
        navigateBack(isFromNotification, fromNotificationCenter, category, activity, parent, moduleId, universal);
    }

    public static void handleBackNavigation(boolean isFromNotification, boolean fromNotificationCenter, String category,
                                            Activity activity, Class<?> parent, String moduleId, Object universal) {
        navigateBack(isFromNotification, fromNotificationCenter, category, activity, parent, moduleId, universal);
    }

    /** Opens a module (or a group's module list) tapped on the home grid. */
    public static void openModule(Activity activity, ModuleConfig module) {
        Intent intent = getModuleIntent(activity, getCategory(module.getmModuleID()), module.getmModuleID(), module.getmGroupType(), module.getmGroupId(), "", false, false);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static Uri getPlayStoreUri(Context context) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void logIntent(String tag, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            Logger.debug(tag, "Intent without extras");
            return;
        }
        for (String key : extras.keySet()) {
            Logger.debug(tag, key + " = " + extras.get(key));
        }
    }

    public static void startSync(Context context, int syncType) {
        Intent intent = new Intent().setClassName(context, "com.application.ui.service.SyncService").putExtra("syncType", syncType);
        ContextCompat.startForegroundService(context, intent);
    }

    /** A request sent now, or queued in OfflineSyncContract (offline or failed) for the sync worker. */
    public static void postJson(String url, String json, int method) { AppFlags.postStatistics(json, url, method); }

    public static void queueOfflineRequest(String url, String json, int method) { AppFlags.queue(json, url, method); }

    /** Logs out through the offline sync, which sends api/logout, then clears the session. */
    public static void requestLogout(Context context, boolean logOut, int requestCode) { startOfflineSync(context, logOut); }

    /** Tells the offline sync that rows were queued: it runs once the device is online. */
    public static void sendLocalBroadcast(Context context, int requestCode) { startOfflineSync(context, false); }

    private static void startOfflineSync(Context context, boolean logOut) {
        try {
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(OfflineSyncWorker.class)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(new Data.Builder().putBoolean("logOut", logOut).build()).build());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** The unread entries of the notification center. */
    public static int getUnreadNotificationCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(NotificationContract.CONTENT_URI, null,
                "lower(_notification_is_read) <> ?", new String[]{"true"}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    /** After a wipe: the flags go back to their start values and no cached reply or queued statistic of the old session stays. */
    public static void resetApplication(Context context) {
        AppFlags.reset(null, null, null);
        PreferenceCache.initialize(context);
    }

    /** The screen in front (list screens mark themselves on resume). */
    public static void markActivityVisible(Activity activity) { visibleActivity = new WeakReference<>(activity); }

    public static void onActivityResumed(Activity activity) { markActivityVisible(activity); }

    /** Asks for the network-state permission the connectivity receiver relies on, when it is missing. */
    public static void requestPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, requestCode);
        }
    }

    /** Shares a file through the app's FileProvider (authority: package + ".provider"). */
    public static void shareFile(Activity activity, String path, int type) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND).setType(getMimeType(type)).putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static String getMimeType(int type) {
        String[] mimes = {"image/*", "video/*", "audio/*", "application/msword", "application/pdf",
                "application/vnd.ms-powerpoint", "application/vnd.ms-excel"};
        return type >= 0 && type < mimes.length ? mimes[type] : "*/*";
    }

    // endregion

    // region files

    /** The last path segment of a URL or path, without its query. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        return Uri.decode(name);
    }

    public static String getFileNameFromUrl(String url) { return getFileName(url); }

    public static String getUrlPath(String url) { return getFileName(url); }

    /** The file name for a video's thumbnail: its YouTube id + ".jpg" for YouTube links. */
    public static String getYoutubeThumbnailUrl(String url) {
        if (url != null && url.contains("youtu")) {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("v");
            return (id != null ? id : uri.getLastPathSegment()) + ".jpg";
        }
        return getFileName(url);
    }

    private static final String[] FOLDERS = {"Images", "Videos", "Audio", "Documents", "Pdf", "Presentations", "Sheets"};

    /** Where a file of this type lives in the app's folder (thumbnails and icons in a sub-folder). */
    public static String getFilePath(int type, boolean thumbnail, String fileName) {
        String folder = type == 12 ? "Profile" : type == 29 ? "Certificates"
                : type >= 0 && type < FOLDERS.length ? FOLDERS[type] : "Files";
        File dir = new File(AppConstants.APP_DIRECTORY, folder + (thumbnail ? File.separator + "Thumbnails" : ""));
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn(TAG, "Cannot create " + dir);
        }
        return new File(dir, fileName == null ? "" : fileName).getAbsolutePath();
    }

    public static String buildFilePath(int type, boolean thumbnail, String fileName) { return getFilePath(type, thumbnail, fileName); }

    public static String createFilePath(int type, boolean thumbnail, String fileName) { return getFilePath(type, thumbnail, fileName); }

    public static String getIconPath(int type, boolean thumbnail, String fileName) { return getFilePath(type, thumbnail, fileName); }

    public static String getLocalFilePath(int type, boolean thumbnail, String fileName) { return getFilePath(type, thumbnail, fileName); }

    public static String getLocalFilePath(String url) { return getFilePath(getUrlType(url), false, getFileName(url)); }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) { return isFileExists(path); }

    public static boolean isValidFilePath(String path) { return isFileExists(path); }

    public static boolean deleteFile(File file) { return deleteDirectory(file); }

    public static boolean removeFile(File file) { return deleteDirectory(file); }

    public static boolean copyFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** "12 B", "3.4 KB", "1.2 MB", "2.0 GB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** A file's name with its size, as the document screens show under the title. */
    public static String formatPageCount(String path) {
        File file = new File(path == null ? "" : path);
        return file.exists() ? file.getName() + " (" + formatFileSize(file.length()) + ")" : getFileName(path);
    }

    /**
     * The file behind a picked or captured Uri: a file Uri's own path, else a copy of the content
     * in the app's temp folder under its display name.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            ContentResolver resolver = ApplicationLoader.getAppContext().getContentResolver();
            String name = null;
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
            if (name != null) {
                name = new File(name).getName();
            }
            if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                name = System.currentTimeMillis() + "_" + getFileName(uri.getPath());
            }
            File out = new File(AppConstants.TEMP_DIR, name);
            out.getParentFile().mkdirs();
            try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static String getPath(Uri uri) { return getPathFromUri(uri); }

    public static String getFilePath(Uri uri) { return getPathFromUri(uri); }

    public static String getRealPathFromUri(Uri uri) { return getPathFromUri(uri); }

    public static String getRealPathFromUri(Uri uri, String mediaType) { return getPathFromUri(uri); }

    public static String getPathFromMediaUri(Uri uri, String mediaType) { return getPathFromUri(uri); }

    public static String getMediaPathFromUri(Uri uri, String mediaType) { return getPathFromUri(uri); }

    public static String getMediaFilePath(Uri uri, String mediaType) { return getPathFromUri(uri); }

    public static boolean isValidUri(String tag, Uri uri) {
        Logger.debug(tag, "Uri : " + uri);
        return uri != null;
    }

    public static boolean isUriValid(String tag, Uri uri) { return isValidUri(tag, uri); }

    /** Downloads url to path (skipped when the file is there and replace is false); true when the file is there. */
    public static boolean downloadFileSync(int type, boolean thumbnail, boolean replace, String url, String path) {
        File file = new File(path);
        if (file.exists() && !replace) {
            return true;
        }
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            file.delete();
            return false;
        }
    }

    public static boolean downloadImage(int type, boolean thumbnail, boolean replace, String url, String fileName) {
        return downloadFileSync(type, thumbnail, replace, url, getFilePath(type, thumbnail, fileName));
    }

    /** Deletes the app's databases and cached files (the stored posts, modules and replies). */
    public static void clearAppData() {
        clearDatabase();
        clearCache();
    }

    public static void clearDatabase() {
        try {
            Context context = ApplicationLoader.getAppContext();
            for (String database : context.databaseList()) {
                context.deleteDatabase(database);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void clearCache() {
        try {
            File[] files = ApplicationLoader.getAppContext().getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirectory(file);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursive(File file) { return deleteDirectory(file); }

    public static boolean deleteRecursively(File file) { return deleteDirectory(file); }

    public static boolean deleteFileOrDirectory(File file) { return deleteDirectory(file); }

    public static String encodeSegment(String segment) { return Uri.encode(segment); }

    public static void saveLastLocation(Context context, Location location) {
        ApplicationLoader.getInstance().getPreferenceStore()
                .setPreference("last_location", location.getLatitude() + "," + location.getLongitude());
    }

    // endregion

    // region bitmaps

    /** Writes the bitmap to path (PNG for .png, else JPEG) and shows it in imageView when given. */
    public static void saveBitmap(Bitmap bitmap, String path, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            boolean png = path.toLowerCase(Locale.US).endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void saveBitmapToPath(Bitmap bitmap, String path, ImageView imageView) { saveBitmap(bitmap, path, imageView); }

    public static void saveAndSetBitmap(Bitmap bitmap, String path, ImageView imageView) { saveBitmap(bitmap, path, imageView); }

    // endregion

    // region dates and counts
    // The server sends dates as yyyy-MM-dd and times as HH:mm:ss.

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "dd-MM-yyyy", "HH:mm:ss"};

    /** Milliseconds of a date text (or of a number of milliseconds), 0 when it can't be read. */
    public static long toMillis(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String text = value.trim();
        if (text.matches("\\d{9,}")) {
            return Long.parseLong(text);
        }
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setLenient(false);
                return parser.parse(text).getTime();
            } catch (Exception ignored) {
                // next format
            }
        }
        return 0;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static long toTimestamp(String date, String time) { return toMillis(date + " " + time); }

    public static long toExpiryTimestamp(String date) { return toMillis(date); }

    public static long getTimestampMillis(String value) { return toMillis(value); }

    public static long convertTimestamp(String value) { return toMillis(value); }

    /** "05 Mar 2025" for a date text, the text itself when it isn't a date. */
    public static String formatDate(String date) {
        long millis = toMillis(date);
        return millis == 0 ? (date == null ? "" : date) : format("dd MMM yyyy", millis);
    }

    public static String formatDeadline(String date) { return formatDate(date); }

    public static String formatContestDate(String date) { return formatDate(date); }

    public static String formatStartDate(String date) { return formatDate(date); }

    /** "09:30 AM" for "09:30:00". */
    public static String formatTime(String time) {
        long millis = toMillis(time);
        return millis == 0 && !"00:00:00".equals(time) ? (time == null ? "" : time) : format("hh:mm a", millis);
    }

    public static String formatStartTime(String time) { return formatTime(time); }

    public static String buildByline(String by, String date, String time) {
        return (TextUtils.isEmpty(by) ? "" : by + " | ") + formatDate(date) + " " + formatTime(time);
    }

    public static String formatTimestamp(long millis) { return format("dd MMM yyyy, hh:mm a", millis); }

    public static String formatDateTime(long millis) { return formatTimestamp(millis); }

    public static String getCurrentDateTime() { return formatTimestamp(System.currentTimeMillis()); }

    public static String formatDateHeader(long millis) { return format("dd MMM yyyy", millis); }

    /** "MMMM dd" of a date of birth, as the celebrations list compares it. */
    public static String toMonthDay(String date) {
        long millis = toMillis(date);
        return millis == 0 ? "" : new SimpleDateFormat("MMMM dd").format(new Date(millis));
    }

    /** Today moved by days, as yyyy-MM-dd. */
    public static String getOffsetDate(int days, Calendar calendar) {
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static boolean isDatePassed(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime() < System.currentTimeMillis();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public static boolean isStartTimeReached(String date, String time) {
        return toTimestamp(date, time) <= System.currentTimeMillis();
    }

    /** Time until a start: "05 Days Left", "03 Hours Left", "20 Mins Left"; "" once started. */
    public static String getDaysLeft(String date, String time) {
        long left = toTimestamp(date, time) - System.currentTimeMillis();
        if (left <= 0) {
            return "";
        }
        long days = TimeUnit.MILLISECONDS.toDays(left);
        long hours = TimeUnit.MILLISECONDS.toHours(left);
        if (days > 0) {
            return String.format(Locale.US, "%02d Days Left", days);
        }
        return hours > 0 ? String.format(Locale.US, "%02d Hours Left", hours)
                : String.format(Locale.US, "%02d Mins Left", Math.max(1, TimeUnit.MILLISECONDS.toMinutes(left)));
    }

    public static String getTimeLeft(String date, String time) { return getDaysLeft(date, time); }

    public static String getTimeRemaining(String date, String time) { return getDaysLeft(date, time); }

    /** "m:ss min", or "h:mm:ss hrs" from an hour on, of milliseconds (the score screen splits value and unit). */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d hrs", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d min", seconds / 60, seconds % 60);
    }

    /** A quiz time limit given in seconds. */
    public static String formatTimeLimit(long seconds) { return formatDuration(seconds * 1000); }

    /**
     * A training post's totals for its feed row: the number of rows CourseActivity lists for it
     * (each file but the flash cards, one row for the flash cards, one for a quiz, one for a
     * feedback), its time limit as text ("" when it has none) and whether it holds a course.
     */
    public static com.application.beans.CourseTotal getCourseTotal(com.application.beans.Universal universal) {
        int courses = universal.getmArrayListCourses().size();
        java.util.Set<String> rows = new java.util.HashSet<>();
        int count = 0;
        for (com.application.beans.FileInfo f : universal.getmArrayListFileInfo()) {
            if (getFileType(f.getType()) == 49) {
                rows.add("flashcard");
            } else {
                count++;
            }
        }
        for (com.application.beans.QuizQuestion q : universal.getmArrayListQuestions()) {
            rows.add(q.getQuestionType().equalsIgnoreCase("feedback") ? "feedback" : "quiz");
        }
        count += rows.size();
        long limit = parseInt(universal.getTimeLimit() == null ? "" : universal.getTimeLimit());
        return new com.application.beans.CourseTotal(String.valueOf(count), limit > 0 ? formatTimeLimit(limit) : "", courses > 0);
    }

    /** Seats left: limit minus those going, never below 0. */
    public static int getAvailableSeats(String limitedSeats, String going) {
        return Math.max(0, parseInt(limitedSeats) - parseInt(going));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A like/view count for display: "0" for none, "1.2K", "3.4M" for large ones. */
    public static String formatCount(String count) {
        long value = parseInt(count);
        if (value < 1000) {
            return String.valueOf(Math.max(0, value));
        }
        return value < 1000000 ? String.format(Locale.US, "%.1fK", value / 1000.0)
                : String.format(Locale.US, "%.1fM", value / 1000000.0);
    }

    public static String normalizeCount(String count) { return formatCount(count); }

    public static String parseCount(String count) { return formatCount(count); }

    /** True for a count that can't be shown: not a number, or below zero. */
    public static boolean isInvalidCount(String count) {
        try {
            return Integer.parseInt(count.trim()) < 0;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isNullOrEmpty(String count) { return isInvalidCount(count); }

    public static boolean isEmptyValue(String count) { return isInvalidCount(count); }

    public static boolean isValidCount(String count) { return isInvalidCount(count); }

    public static boolean isInvalidNumber(String count) { return isInvalidCount(count); }

    // endregion

    // region fonts, colours, sizes

    /** The app font from assets/fonts/app_font.ttf when the app ships one, else the default. */
    public static Typeface getTypeface() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(ApplicationLoader.getAppContext().getAssets(), "fonts/app_font.ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    public static Typeface getDialogTypeface() { return getTypeface(); }

    public static Typeface getDialogStyle() { return getDialogTypeface(); }

    /** The app's dialog style for MaterialDialog.Builder.theme. */
    public static int getDialogTheme() { return R.style.ViewsThemeDialog; }

    public static void applyFont(TextView textView) {
        if (textView != null) {
            textView.setTypeface(getTypeface());
        }
    }

    public static void applyTypeface(TextView textView) { applyFont(textView); }

    public static void styleTextView(TextView textView) { applyFont(textView); }

    public static void styleLabel(TextView textView) { applyFont(textView); }

    public static void applyTextViewStyle(TextView textView) { applyFont(textView); }

    public static void applyTextStyle(TextView textView) { applyFont(textView); }

    public static void applyTextTheme(TextView textView) { applyFont(textView); }

    public static void applyStyle(TextView textView) { applyFont(textView); }

    public static void resetStyle(TextView textView) { applyFont(textView); }

    public static int getPrimaryColor() {
        return ContextCompat.getColor(ApplicationLoader.getAppContext(), R.color.colorPrimary);
    }

    public static int getThemeColor() { return getPrimaryColor(); }

    public static int getDialogColor() { return getPrimaryColor(); }

    public static int getDividerColor() {
        return ContextCompat.getColor(ApplicationLoader.getAppContext(), R.color.utils_divider);
    }

    public static Drawable getDividerDrawable() { return new ColorDrawable(getDividerColor()); }

    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) { return dpToPx(dp, context.getResources()); }

    public static int getScreenHeight() { return Resources.getSystem().getDisplayMetrics().heightPixels; }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = ApplicationLoader.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    // endregion

    // region progress

    /** Shows the one shared progress dialog (on the main thread), replacing any shown before. */
    public static void showProgressDialog(final Context context, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissNow();
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    public static void showProgress(Context context, String message) { showProgressDialog(context, message); }

    public static void showLoader(Context context, String message) { showProgressDialog(context, message); }

    public static void showLoader(Context context, int requestCode) { showProgressDialog(context, "Please wait..."); }

    public static void dismissProgressDialog() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    private static void dismissNow() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        progressDialog = null;
    }

    public static void hideProgressDialog() { dismissProgressDialog(); }

    public static void hideLoader() { dismissProgressDialog(); }

    public static void dismissLoader() { dismissProgressDialog(); }

    public static void hideProgress() { dismissProgressDialog(); }

    public static void cleanUp() { dismissProgressDialog(); }

    // endregion

    // region croutons and snackbars

    /** A notice at the bottom of container, coloured by its type. */
    public static void showCrouton(Activity activity, ViewGroup container, String message, AlertType type) {
        try {
            View root = container != null ? container : activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(type.color);
            snackbar.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void showAlert(Activity activity, ViewGroup container, String message, AlertType type) {
        showCrouton(activity, container, message, type);
    }

    public static void showMessage(Activity activity, ViewGroup container, String message, AlertType type) {
        showCrouton(activity, container, message, type);
    }

    public static void showSnackbar(Activity activity, ViewGroup container, String message, AlertType type) {
        showCrouton(activity, container, message, type);
    }

    /** A permission was denied for good: the snackbar's "Settings" opens the app's settings page. */
    public static void showSnackbar(final Activity activity, View root, String message) {
        try {
            Snackbar.make(root != null ? root : activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                    .setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppSettings(activity);
                        }
                    }).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void showPermanentlyDeniedSnackbar(Activity activity, View root, String message) { showSnackbar(activity, root, message); }

    public static void showPermanentlyDeniedMessage(Activity activity, View root, String message) { showSnackbar(activity, root, message); }

    public static void showPermissionDeniedMessage(Activity activity, View root, String message) { showSnackbar(activity, root, message); }

    public static void showPermissionSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Some permissions were denied. You can allow them in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> openAppSettings(activity))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // region permission dialogs

    /**
     * Explains the permissions asked for; for permissions denied for good (openSettings) it offers
     * the settings page instead. The buttons answer onPositive/onNegative; the screen acts on them.
     */
    public static void showPermissionDialog(Activity activity, boolean openSettings, String[] permissions, final PermissionCallback callback) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(Locale.US);
            names.append(names.length() > 0 ? ", " : "").append(Character.toUpperCase(name.charAt(0))).append(name.substring(1));
        }
        try {
            new MaterialDialog.Builder(activity).title("Permission required")
                    .content(openSettings ? names + " denied. Please allow it in the app's settings." : "Please allow " + names + " to continue.")
                    .positiveText(openSettings ? "Settings" : "Allow").negativeText("Cancel").typeface(getDialogTypeface())
                    .cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) { callback.onPositive(); }

                        @Override
                        public void onNegative(MaterialDialog dialog) { callback.onNegative(); }
                    }).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void showPermissionRationale(Activity activity, boolean openSettings, String[] permissions, PermissionCallback callback) { showPermissionDialog(activity, openSettings, permissions, callback); }

    public static void showPermissionRationaleDialog(Activity activity, boolean openSettings, String[] permissions, PermissionCallback callback) { showPermissionDialog(activity, openSettings, permissions, callback); }

    public static void requestPermissions(Activity activity, boolean openSettings, String[] permissions, PermissionCallback callback) { showPermissionDialog(activity, openSettings, permissions, callback); }

    /** The rationale as a snackbar whose "Allow" asks again (the callback's onAction). */
    public static void showPermissionRationale(View root, String message, final PermissionDeniedCallback callback) {
        try {
            Snackbar.make(root, message, Snackbar.LENGTH_LONG).setAction("Allow", new View.OnClickListener() {
                @Override
                public void onClick(View v) { callback.onAction(); }
            }).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static void showSnackbarWithAction(View root, String message, PermissionDeniedCallback callback) { showPermissionRationale(root, message, callback); }

    public static void showPermissionSnackbar(View root, String message, PermissionDeniedCallback callback) { showPermissionRationale(root, message, callback); }

    // endregion

    // endregion

}
