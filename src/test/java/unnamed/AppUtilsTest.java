/*
 * Feeds AppUtils literal reply strings and checks that status_code is read whether it is a number
 * or a string. A bare success flag counts on its own, and non-JSON or null input returns false or
 * a fallback rather than throwing. The module test first commits a ModuleConfig reply into
 * cachePrefs, and every later lookup and intent reads that stored list. Two helpers pass fixed
 * arguments to getModuleIntent, so the cases differ only by module id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules screens rest on: how a server reply is judged, and which screen each module opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void repliesAreJudgedByStatusCodeThenSuccessFlag() {
        // A numeric status_code of 200 counts as success.
        assertTrue(AppUtils.isSuccessResponse("{\"status_code\":200,\"data\":[]}"));
        // A status_code given as the string "201" also counts.
        assertTrue(AppUtils.isSuccess("{\"status_code\":\"201\",\"message\":\"Saved\"}"));
        // With no status_code at all, success true is enough.
        assertTrue(AppUtils.isValidResponse("{\"success\":true}"));
        // This reply has code 400 and success false. Its message sits under a capitalized
        // "Message" key, which getErrorMessage is expected to read.
        String refused = "{\"status_code\":\"400\",\"success\":false,\"Message\":\"Wrong password\"}";
        assertFalse(AppUtils.isSuccessResponse(refused));
        assertTrue(AppUtils.isErrorResponse(refused));
        assertEquals("Wrong password", AppUtils.getErrorMessage(refused));
        // An HTML body is judged not successful, and the call must not throw.
        assertFalse(AppUtils.isSuccessResponse("<html>502</html>"));
        assertFalse(AppUtils.isErrorResponse(null));
        // Null input gives a non-empty fallback message; its wording is not checked.
        assertFalse(AppUtils.getErrorMessage(null).isEmpty());
        assertEquals("Saved", AppUtils.getSuccessMessage("{\"status_code\":201,\"message\":\"Saved\"}"));
        // getResponseData returns the data array as JSON text.
        assertEquals("[1]", AppUtils.getResponseData("{\"status_code\":200,\"data\":[1]}"));
    }

    @Test
    public void eachStoredModuleOpensItsScreen() {
        // commit writes synchronously, so the lookups that follow already see the stored module
        // list.
        ApplicationLoader.getInstance().getPreferenceStore().cachePrefs.edit().putString("ModuleConfig",
                "{\"status_code\":200,\"data\":["
                        + "{\"ModuleID\":\"1\",\"ModuleName\":\"Announcement\",\"ModuleClientName\":\"News\"},"
                        + "{\"ModuleID\":\"6\",\"ModuleName\":\"Conference\",\"ModuleClientName\":\"Conferences\"},"
                        + "{\"ModuleID\":\"12\",\"ModuleName\":\"Grievance\",\"ModuleClientName\":\"Helpdesk\"},"
                        + "{\"ModuleID\":\"13\",\"ModuleName\":\"Todo\",\"ModuleClientName\":\"Tasks\"},"
                        + "{\"ModuleID\":\"26\",\"ModuleName\":\"ManagerDashboard\",\"ModuleClientName\":\"Team\"}],"
                        + "\"meta\":{\"Groupings\":[{\"GroupID\":\"2\",\"GroupName\":\"Engage\"}]}}").commit();
        assertEquals("Announcement", AppUtils.getModuleName(1));
        // getModuleTitle returns ModuleClientName, while getModuleName returns ModuleName.
        assertEquals("Helpdesk", AppUtils.getModuleTitle("12"));
        assertEquals("6", AppUtils.getModuleId("Conference"));
        // The category "mobcast" is expected to resolve to module id 1.
        assertEquals("1", AppUtils.getModuleIdByCategory("mobcast"));

        assertEquals("com.application.ui.activity.BroadcastRecyclerActivity", screenOf("1"));
        assertEquals("com.application.ui.activity.ConferenceRecyclerActivity", screenOf("6"));
        assertEquals("com.application.ui.activity.GrievancesActivity", screenOf("12"));
        assertEquals("com.application.ui.activity.todomanagerflow.TodoManagerRecyclerActivity", screenOf("13"));
        assertEquals("com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2", screenOf("26"));
        // "G-2" points to the group whose GroupID is 2 in meta.Groupings. That group opens
        // ModuleRecyclerActivity and carries the extra groupId "2".
        assertEquals("com.application.ui.activity.ModuleRecyclerActivity", screenOf("G-2"));
        assertEquals("2", intentOf("G-2").getStringExtra("groupId"));
        assertEquals("12", intentOf("12").getStringExtra("moduleId"));
        // Id 99 is not in the stored list, so getModuleIntent returns null. Callers have to handle
        // that.
        assertNull(intentOf("99"));

        Context context = ApplicationLoader.getAppContext();
        assertEquals("com.application.ui.activity.PdfDetailActivity",
                AppUtils.getContentIntent(context, "pdf").getComponent().getClassName());
        assertEquals("com.application.ui.activity.EventDetailActivity",
                AppUtils.getOpenIntent(context, "Event").getComponent().getClassName());
        // A content type that is not mapped gives null instead of an intent.
        assertNull(AppUtils.getContentIntent(context, "unknown"));
    }

    private static Intent intentOf(String moduleId) {
        // Every argument except the module id is fixed, so only the id decides which screen is
        // returned.
        return AppUtils.getModuleIntent(ApplicationLoader.getAppContext(), null, moduleId, "0", "0", "", false, true);
    }

    private static String screenOf(String moduleId) {
        // Dereferences the intent without checking it, so it is only called with ids that have a
        // screen.
        return intentOf(moduleId).getComponent().getClassName();
    }
}
