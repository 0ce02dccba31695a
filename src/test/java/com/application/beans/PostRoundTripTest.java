/*
 * Checks that posts keep their fields through storage and reading back. Each post of a
 * server-shaped JSON page is parsed into a Universal and inserted through the BroadcastContract
 * provider. A partial row is then upserted through AsyncDbManager, fetchBroadcasts reads the posts
 * back, and the result is compared field by field and again after a Parcel round trip. A second
 * test feeds an employee object to EmployeeDetail and reads the user's fields back from the
 * preference store.
 */
package com.application.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.os.Parcel;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AsyncDbManager;
import unnamed.BroadcastContract;

/** A posts page as the server sends it lands in BroadcastContract and reads back as Universals; the login reply reaches the preferences. */
@RunWith(RobolectricTestRunner.class)
public class PostRoundTripTest {

    /**
     * Two posts of module 3. Post 41 has most fields and one file, and the assertions expect it
     * first. Post 40 carries only a few fields and an empty FileInfo array, so the read back must
     * also cope with a sparse row.
     */
    private static final String PAGE = "{\"status\":200,\"data\":["
            + "{\"BroadcastID\":\"41\",\"ModuleID\":\"3\",\"Title\":\"Quarterly results\",\"Description\":\"Read the summary\","
            + "\"By\":\"Admin\",\"Type\":\"pdf\",\"TagID\":\"0\",\"Priority\":\"0\",\"UnixTimestamp\":\"1700000100\","
            + "\"SentDate\":\"14 Nov 2023\",\"SentTime\":\"10:15 AM\",\"IsSharing\":\"true\",\"IsCommentEnabled\":\"true\","
            + "\"IsArchived\":\"false\",\"Link\":\"\",\"IsCancelled\":false,\"ViewCount\":\"5\",\"LikeCount\":\"2\",\"IsLiked\":\"false\","
            + "\"FileInfo\":[{\"FileID\":\"411\",\"ModuleID\":\"3\",\"BroadcastID\":\"41\",\"Type\":\"pdf\",\"Name\":\"results.pdf\","
            + "\"RemoteURL\":\"https://content.example/files/results.pdf\",\"Size\":\"2048\",\"PageCount\":\"3\"}]},"
            + "{\"BroadcastID\":\"40\",\"ModuleID\":\"3\",\"Title\":\"Welcome\",\"Type\":\"text\",\"Priority\":\"0\","
            + "\"UnixTimestamp\":\"1700000000\",\"FileInfo\":[]}]}";

    /**
     * Set only by fetchBroadcasts' callback and null until that callback runs, which is what drain
     * polls for.
     */
    private ArrayList<Universal> result;

    /**
     * Polls at most 50 times. Each round sleeps 20 ms for the background query, then advances the
     * main looper 10 ms so the posted callback can run. After about a second of real sleep it
     * gives up and leaves result null.
     */
    private void drain() throws InterruptedException {
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void postsPageRoundTrip() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (JsonElement post : JsonParser.parseString(PAGE).getAsJsonObject().getAsJsonArray("data")) {
            Universal universal = new Universal();
            universal.dataSetter(post.getAsJsonObject());
            resolver.insert(BroadcastContract.CONTENT_URI, universal.insertIntoDatabase());
        }
        // A partial row keyed by module 3 and broadcast 41 marks the post read and raises its like
        // count from 2 to 3. The assertion expects exactly one row affected, so the upsert must
        // update the stored post rather than add a second row.
        ContentValues read = new ContentValues();
        read.put("_moduleid", "3");
        read.put("_broadcastid", "41");
        read.put("_isread", String.valueOf(true));
        read.put("_likecount", "3");
        assertEquals(1, AsyncDbManager.getInstance().upsert(resolver, BroadcastContract.CONTENT_URI, read));

        // Reads module 3 with every other filter empty. The callback only keeps the list and
        // ignores the response, mode and flag.
        AsyncDbManager.getInstance().fetchBroadcasts(RuntimeEnvironment.getApplication(), false, "3", "", "", new String[]{""},
                "", "", false, "", (universals, response, mode, flag) -> result = universals);
        drain();

        // Both inserted posts come back. Post 41 shows the upserted like count and read flag while
        // its inserted fields stay as they were, and post 40, never upserted, stays unread.
        assertEquals(2, result.size());
        Universal first = result.get(0);
        assertEquals("41", first.getBroadcastID());
        assertEquals("Quarterly results", first.getTitle());
        assertEquals("Admin", first.getBy());
        assertEquals("14 Nov 2023", first.getSentDate());
        assertEquals("3", first.getLikeCount());
        assertTrue(first.getIsRead());
        assertTrue(first.getIsSharingEnabled());
        assertFalse(first.getIsArchived());
        assertEquals("results.pdf", first.getmArrayListFileInfo().get(0).getName());
        assertFalse(result.get(1).getIsRead());

        // Writes post 41 to a Parcel and rewinds to position 0 before CREATOR reads it back;
        // without the rewind the read would start after the written data. The copy must equal the
        // original and keep the upserted values.
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Universal copy = Universal.CREATOR.createFromParcel(parcel);
        assertEquals(first, copy);
        assertTrue(copy.getIsRead());
        assertEquals("3", copy.getLikeCount());
    }

    @Test
    public void loginReplyReachesPreferences() {
        // A bare employee object, not wrapped in a data array the way TestSignIn receives it.
        // setUserDetailsAppPreferences copies its id, name and MPin to where the preference
        // store's getters read them.
        String reply = "{\"EmployeeID\":\"1001\",\"EmployeeName\":\"Asha Rao\",\"EmployeeMobileNumber\":\"9000000001\","
                + "\"EmployeeEmailAddress\":\"asha@example.com\",\"IsSetMPin\":\"true\",\"EmployeeMPin\":\"1234\",\"IsBlocked\":\"false\"}";
        EmployeeDetail detail = new EmployeeDetail(JsonParser.parseString(reply).getAsJsonObject());
        detail.setUserDetailsAppPreferences();
        assertEquals("1001", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
        assertEquals("Asha Rao", ApplicationLoader.getInstance().getPreferenceStore().getUserDisplayName());
        assertEquals("1234", ApplicationLoader.getInstance().getPreferenceStore().getUserMpin());
    }
}
