// Request bodies of the API calls, with the keys the server reads. Builders that make the same
// body under another name or type delegate to one body.
package unnamed;

import android.os.Build;

import com.application.beans.OfflineReport;
import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Each builder catches and logs its own exceptions and returns whatever it has filled in so far,
 * so a failed put yields a body with fewer keys rather than an exception.
 */
public class ApiFactory {

    static final String TAG = "ApiFactory";

    /**
     * This reads the user id through ApplicationLoader.getInstance(), so it needs
     * Application.onCreate to have run; otherwise getInstance() returns null.
     */
    static String employeeId() {
        return ApplicationLoader.getInstance().getPreferenceStore().getUserId();
    }

    /** {status_code, success false, message, Message}: the reply a failed call stands in with. */
    public static JSONObject buildErrorResponse(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("status_code", "500");
            object.put("success", false);
            object.put("message", message);
            object.put("Message", message);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return object;
    }

    public static JSONObject createErrorResponse(String message) { return buildErrorResponse(message); }

    public static JSONObject wrapMessage(String message) { return buildErrorResponse(message); }

    /** One statistics action: {EmployeeID, ModuleID, BroadcastID, ActionID, ActionValue}. */
    public static RequestParams buildStatisticsParams(String broadcastId, String moduleId, String actionId, String value) {
        // The EmployeeID is always the logged-in user's, read through employeeId().
        RequestParams params = new RequestParams();
        try {
            params.put("EmployeeID", employeeId());
            params.put("ModuleID", moduleId);
            params.put("BroadcastID", broadcastId);
            params.put("ActionID", actionId);
            // A null value is sent as an empty string, so ActionValue is never null; for example,
            // a like with value null sends ActionValue "".
            params.put("ActionValue", value == null ? "" : value);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return params;
    }

    public static JSONObject createActionRequest(String broadcastId, String moduleId, String actionId, String value) {
        return buildStatisticsParams(broadcastId, moduleId, actionId, value);
    }

    /** A statistics action for the scanned employee, with IsManual "0" for a scanned code. */
    public static JsonPayload createAttendance(String eventId, String moduleId, String isManual, String employeeId, String actionId, String value) {
        JsonPayload payload = new JsonPayload();
        try {
            payload.put("ModuleID", moduleId);
            payload.put("BroadcastID", eventId);
            payload.put("IsManual", isManual);
            payload.put("EmployeeID", employeeId);
            payload.put("ActionID", actionId);
            payload.put("ActionValue", value);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return payload;
    }

    /** The offline actions (OfflineReport rows) for /api/statistics/bulk, with their Timestamp. */
    public static JsonArray2 createReportArray(List<OfflineReport> reports) {
        JsonArray2 array = new JsonArray2();
        // Each row is built by buildStatisticsParams, so it carries the current user's EmployeeID;
        // an empty list yields an empty array.
        for (OfflineReport report : reports) {
            RequestParams params = buildStatisticsParams(report.getmBroadcastId(), report.getmModuleId(),
                    report.getmActionId(), report.getmActionValue());
            try {
                // If adding Timestamp fails, the row is still added, only without its time.
                params.put("Timestamp", report.getmTimeStamp());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            array.put(params);
        }
        return array;
    }

    /** The login body: {UserName, Password} plus the device fields. */
    public static JsonObject buildLoginParams(String userName, String password) {
        JsonObject object = new JsonObject();
        try {
            // UserName and Password go in first, then each device field is copied in key by key,
            // so a device key with the same name would overwrite them.
            object.put("UserName", userName);
            object.put("Password", password);
            JSONObject device = deviceFields();
            for (java.util.Iterator<String> keys = device.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, device.get(key));
            }
        } catch (Exception e) {
            // If deviceFields throws, the body keeps UserName, Password and any device keys copied
            // before the failure.
            Logger.error(TAG, e);
        }
        return object;
    }

    public static JsonObject createLoginRequest(String userName, String password) { return buildLoginParams(userName, password); }

    public static JsonRecord buildLoginBody(String userName, String password) {
        try {
            // The body is serialised to text and parsed into a JsonRecord; on failure an empty
            // record is returned.
            return new JsonRecord(buildLoginParams(userName, password).toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new JsonRecord();
        }
    }

    /** {EmployeeID, FCMToken, DeviceID, DeviceModel, OSVersion, AppVersion}. */
    static JSONObject deviceFields() throws Exception {
        // This throws instead of catching, so each caller picks its own fallback.
        JSONObject object = new JSONObject();
        object.put("EmployeeID", employeeId());
        object.put("FCMToken", ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken());
        // DeviceID comes from Build.FINGERPRINT, and the app version from
        // HttpClient2.APPLICATION_VERSION.
        object.put("DeviceID", Build.FINGERPRINT);
        object.put("DeviceModel", Build.MODEL);
        object.put("OSVersion", Build.VERSION.RELEASE);
        object.put("AppVersion", HttpClient2.APPLICATION_VERSION);
        return object;
    }

    /** The profile call's body: the employee and the device fields. */
    public static JSONObject profileRequest() {
        try {
            return deviceFields();
        } catch (Exception e) {
            Logger.error(TAG, e);
            // On any failure the profile body is an empty object.
            return new JSONObject();
        }
    }

    public static JsonObject buildProfileRequest() { return new JsonObject(profileRequest()); }

    public static JsonData getProfileRequest() {
        try {
            // The text round trip turns the profile body into a JsonData; on failure an empty
            // JsonData is returned.
            return new JsonData(profileRequest().toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new JsonData();
        }
    }

    /** {EmployeeID, IsAppRated}: sent when the user opens the store from the rating prompt. */
    public static JsonData getAppFeedbackRequest() {
        JsonData data = new JsonData();
        try {
            data.put("EmployeeID", employeeId());
            // IsAppRated is whatever PreferenceStore.isAppRated() currently returns.
            data.put("IsAppRated", ApplicationLoader.getInstance().getPreferenceStore().isAppRated());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return data;
    }

    /** {EmployeeID, LanguageID}. */
    public static JSONObject languageRequest(String languageId) {
        JSONObject object = new JSONObject();
        try {
            object.put("EmployeeID", employeeId());
            object.put("LanguageID", languageId);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return object;
    }

    public static ApiJsonObject createLanguageRequest(String languageId) {
        try {
            // The language body is parsed from its text into an ApiJsonObject, or is empty on
            // failure.
            return new ApiJsonObject(languageRequest(languageId).toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ApiJsonObject();
        }
    }

    /** {EmployeeID}: the token itself goes in the Authorization header. */
    public static JsonObject createLogoutParams() {
        JsonObject object = new JsonObject();
        try {
            object.put("EmployeeID", employeeId());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return object;
    }

    /** {EmployeeID, ModuleID, TagIDs: "1,2"}. */
    public static JsonRecord createSaveTagsBody(String moduleId, String tagIds) {
        JsonRecord record = new JsonRecord();
        try {
            record.put("EmployeeID", employeeId());
            record.put("ModuleID", moduleId);
            // tagIds is passed through unchanged, so the caller must join the ids with commas.
            record.put("TagIDs", tagIds);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return record;
    }

    /**
     * A feedback or training attempt: {EmployeeID, ModuleID, Category, AttemptCount, TimeTaken (ms),
     * Answers: the question beans as JSON}.
     */
    public static JsonObject buildPayload(List<?> answers, String attemptCount, String moduleId, String category, long timeTaken) {
        JsonObject object = new JsonObject();
        try {
            object.put("EmployeeID", employeeId());
            object.put("ModuleID", moduleId);
            object.put("Category", category);
            object.put("AttemptCount", attemptCount);
            object.put("TimeTaken", timeTaken);
            // The answers are turned into JSON text by Gson and parsed back into a JSONArray, so
            // Answers is a nested array rather than a string; if that text is not an array, the
            // exception is logged and Answers is left out.
            object.put("Answers", new JSONArray(new Gson().toJson(answers)));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return object;
    }

    public static String toJsonString(Object value) {
        // A new Gson is made on each call, so every object is written with Gson's default
        // settings.
        return new Gson().toJson(value);
    }
}
