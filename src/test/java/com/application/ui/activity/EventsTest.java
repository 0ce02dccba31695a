// The event jobs through the real screens against the backend stand-in: an event's RSVP, the
// conference list (tags, expired and cancelled conferences, opening one), a conference seat booked,
// refused when none is left and released, and QR attendance from the list to a scanned code.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kotak.bemore.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import unnamed.BroadcastContract;
import unnamed.ConferenceContract;
import unnamed.HttpClient2;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * The application's shadows are used to grant permissions and to read the inserts and deletes
     * recorded by its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
        // Calendar and camera are granted before each test, so booking can add calendar entries
        // and the scanner can start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Wraps the shared waiter with a Duration of 200 milliseconds for every poll in this
        // class.
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(200));
    }

    /** The post as the stand-in shows it to employee 101. */
    private static JsonObject post(String module, String id) {
        // Reads the post as employee 101 sees it, straight from the server, so the assertions
        // check the server's record and not the screen.
        String reply = HttpClient2.request(0, "https://portal.example/api/broadcast/" + module + "/" + id + "/101", null, "test", null, null);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String statistics(int method, String employee, String module, String id, String action) {
        // The body is built by string concatenation with no escaping, so it only suits plain ids
        // and action names; the tests call it with 1 to record an action and 3 to take it back.
        return HttpClient2.request(method, "https://portal.example/api/statistics", "{\"EmployeeID\":\"" + employee
                + "\",\"ModuleID\":\"" + module + "\",\"BroadcastID\":\"" + id + "\",\"ActionID\":\"" + action + "\"}", "test", null, null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String column(String id, String column) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(BroadcastContract.CONTENT_URI,
                new String[]{column}, "_broadcastid=?", new String[]{id}, null)) {
            // Reads one column of the app's local broadcast row; null when there is no row or no
            // cursor, and the cursor is closed either way.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The organiser cancels an event on the stand-in's console, or calls it on again. */
    private static void console(String id, boolean cancelled) {
        // Sent to the server's console path, so later fetches by the app see the event as
        // cancelled or not.
        HttpClient2.request(1, "https://portal.example/console/events/" + id + "/cancelled/" + cancelled, "{}", "test", null, null);
    }

    private static String conferenceColumn(String id, String column) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(ConferenceContract.CONTENT_URI,
                new String[]{column}, "_conference_id=?", new String[]{id}, null)) {
            // Same lookup as column(), against the local conference table.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void answerLatestDialog(int button) {
        // Idling first lets the dialog show; idling after the click runs whatever the button's
        // handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Throws a ClassCastException if the latest dialog is not an AlertDialog, which fails the
        // waiting test rather than returning text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private boolean calendarInserted() {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // True once any insert into the calendar's Events URI has been recorded by the shadow
        // resolver.
        return resolver.getInsertStatements().stream().anyMatch(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI));
    }

    @Test
    public void eventGoingIsSentStoredAndAddedToTheCalendar() throws Exception {
        // the Events tile lists the event; its row opens it
        BroadcastRecyclerActivity list = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile("5")).setup().get();
        // The list loads asynchronously, so the test polls until event 1501 is among the
        // broadcasts.
        waitFor(() -> list.mBroadcasts.stream().anyMatch(u -> "1501".equals(u.getBroadcastID())));
        int position = 0;
        while (!"1501".equals(list.mBroadcasts.get(position).getBroadcastID())) position++;
        // Measuring with 0 (unspecified) and laying out 20000 pixels high binds enough rows for
        // findViewHolderForAdapterPosition to return the event's holder.
        list.broadcastRecycler.measure(0, 0);
        list.broadcastRecycler.layout(0, 0, 1080, 20000);
        list.broadcastRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Regional sales meet", text(activity, R.id.fragmentEventDetailTitleTv));
        assertEquals("Hotel Grand, Pune", text(activity, R.id.fragmentEventDetailEventLocationTv));
        // Opening the detail marks the post read in the local table.
        assertEquals("true", column("1501", "_isread"));
        // not answered yet: neither answer shows as chosen
        assertEquals(app.getString(R.string.fragment_event_detail_button_decline), text(activity, R.id.fragmentEventDetailDeclineBtn));

        activity.findViewById(R.id.fragmentEventDetailJoinBtn).performClick();
        // Joining updates the local row at once, before the server has answered.
        assertEquals("1", column("1501", "_isgoing"));
        assertTrue(calendarInserted());
        // The answer reaches the server asynchronously, so the test polls the post until IsGoing
        // is "1".
        waitFor(() -> post("5", "1501").get("IsGoing").getAsString().equals("1"));
        // The join button's label changes to the chosen-answer wording.
        assertEquals(app.getString(R.string.fragment_event_detail_button_join_), text(activity, R.id.fragmentEventDetailJoinBtn));
        statistics(3, "101", "5", "1501", "Accept"); // the stand-in as it was
    }

    @Test
    public void conferenceListShowsTheTagsConferencesDropsExpiredAndOpensOne() throws Exception {
        // the partner summit, still on, is booked on its detail screen (a calendar entry); then its organiser cancels it
        console("1603", false);
        // The finally block leaves the summit cancelled even if the booking fails, and the rest of
        // the test expects it cancelled.
        try {
            ConferenceDetailActivity summit = openConference(1);
            summit.findViewById(R.id.fragmentEventDetailBookSeatLayout).performClick();
            answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
            // Booking answers asynchronously, so the test polls the latest dialog's message.
            waitFor(() -> latestDialogMessage().equals("You are registered. See you there!"));
        } finally {
            console("1603", true);
        }
        // The calendar id the booking stored on the local conference row is later needed to find
        // its delete.
        String calendarId = conferenceColumn("1603", "_conference_cal_id");
        assertTrue(calendarInserted() && calendarId != null);
        // opened again from the home grid (the module router hands the module's tags): its sync drops the entry
        Intent intent = HomeTest.tapTile("6");
        ConferenceRecyclerActivity activity = Robolectric.buildActivity(ConferenceRecyclerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.scroll_wo);
        // Polls until the adapter holds two rows and some are laid out as child views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);

        // the first tab (Leadership) lists its two conferences; the expired one was removed
        assertEquals(2, activity.tabLayout.getTabCount());
        // Each tab's tag is the id of the module tag it lists.
        assertEquals("61", activity.tabLayout.getTabAt(0).getTag());
        assertEquals("Leadership conference", activity.displayedEvents.get(0).getTitle());
        // The cancelled summit is still listed, under its cancelled title.
        assertEquals("Cancelled: partner summit", activity.displayedEvents.get(1).getTitle());
        try (Cursor c = app.getContentResolver().query(ConferenceContract.CONTENT_URI, null, "_conference_id=?", new String[]{"1604"}, null)) {
            // Conference 1604 has no local row left after the sync.
            assertEquals(0, c.getCount());
        }
        // The sync removes the summit's calendar entry; the delete URI ends with the stored
        // calendar id.
        waitFor(() -> shadowOf(app.getContentResolver()).getDeleteStatements().stream().anyMatch(s ->
                s.getUri().toString().startsWith(CalendarContract.Events.CONTENT_URI.toString()) && s.getUri().toString().endsWith("/" + calendarId)));

        // the Sales tab
        activity.tabLayout.getTabAt(1).select();
        // Also waits for the RecyclerView to show exactly one child with no pending updates, so
        // child 0 below is that conference's row.
        waitFor(() -> activity.displayedEvents.size() == 1 && "Sales kickoff".equals(activity.displayedEvents.get(0).getTitle())
                && list.getChildCount() == 1 && !list.hasPendingAdapterUpdates());

        // a row opens the conference itself
        list.getChildAt(0).performClick();
        // The row starts the detail screen with the conference parcelled under "universal_object".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConferenceDetailActivity.class.getName(), next.getComponent().getClassName());
        Universal opened = next.getParcelableExtra("universal_object");
        assertEquals("Sales kickoff", opened.getTitle());
        assertEquals("5", opened.getLimitedSeats());
        // its detail shows the seats the stand-in reports left: employee 102 holds one of the five
        ConferenceDetailActivity detail = Robolectric.buildActivity(ConferenceDetailActivity.class, next).setup().get();
        // The detail screen uses the remaining seats the server reports, not the five in the
        // parcel.
        assertEquals("4 out of 5 seats available", text(detail, R.id.fragmentEventDetailSeatsTextView));
    }

    /** A row of the Conferences tile: the first is the two-seat leadership conference. */
    private ConferenceDetailActivity openConference(int row) throws Exception {
        // Every call opens a fresh list from the home tile, so each test starts from the server's
        // current data.
        ConferenceRecyclerActivity list = Robolectric.buildActivity(ConferenceRecyclerActivity.class, HomeTest.tapTile("6")).setup().get();
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        // already the first open shows the rows, not the empty screen, under both tag tabs
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, list.tabLayout.getVisibility());
        assertEquals("Sales", list.tabLayout.getTabAt(1).getText().toString());
        // Rows are counted from 0 in the adapter, as CelebrationsTest.row takes them.
        CelebrationsTest.row(rows, row).performClick();
        return Robolectric.buildActivity(ConferenceDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void conferenceSeatIsBookedAndReleased() throws Exception {
        // Row 0 is the two-seat leadership conference, 1601.
        ConferenceDetailActivity activity = openConference(0);
        assertEquals("Get Your Seat", text(activity, R.id.fragmentEventDetailBookSeatTextView));

        activity.findViewById(R.id.fragmentEventDetailBookSeatLayout).performClick();
        // Booking asks for confirmation first; the positive button confirms it.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(activity, R.id.fragmentEventDetailBookSeatTextView).equals("You're Going!"));
        assertEquals("You are registered. See you there!", latestDialogMessage());
        // The server records the booking as IsGoing "true".
        assertEquals("true", post("6", "1601").get("IsGoing").getAsString());
        assertTrue(calendarInserted());

        // The change layout is how a booked seat is released, again after a confirmation dialog.
        activity.findViewById(R.id.fragmentEventDetailChangeLayout).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(activity, R.id.fragmentEventDetailBookSeatTextView).equals("Get Your Seat"));
        assertEquals("Your seat has been released.", latestDialogMessage());
        assertEquals("false", post("6", "1601").get("IsGoing").getAsString());
    }

    @Test
    public void conferenceWithNoSeatLeftRefusesTheBooking() throws Exception {
        // employee 102 holds one of the two seats; 103 takes the other
        statistics(1, "103", "6", "1601", "Accept");
        try {
            ConferenceDetailActivity activity = openConference(0);
            activity.findViewById(R.id.fragmentEventDetailBookSeatLayout).performClick();
            answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> latestDialogMessage().equals("Sorry, all seats are booked."));
            // The refused booking leaves the button unchanged and writes no calendar entry.
            assertEquals("Get Your Seat", text(activity, R.id.fragmentEventDetailBookSeatTextView));
            assertFalse(calendarInserted());
        } finally {
            statistics(3, "103", "6", "1601", "Accept");
        }
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Copies the matrix pixel by pixel, black where set and white elsewhere, so the
                // scanner gets a plain readable image.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void attendanceEventOpensTheScannerAndAScannedEmployeeIsMarked() throws Exception {
        EventAttendanceRecyclerActivity list = Robolectric.buildActivity(EventAttendanceRecyclerActivity.class, HomeTest.tapTile("8")).setup().get();
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        // The attendance list holds a single event, so the test waits for one laid-out row.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.itemRecyclerEventQRCodeLayout).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner receives the event id and module id as string extras.
        assertEquals("1801", scan.getStringExtra("id"));
        assertEquals("8", scan.getStringExtra("moduleId"));

        Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup();
        // showPicture hands the bitmap to the scanner as its next camera picture, so the test
        // drives a scan without a real camera.
        ProcessCameraProvider.showPicture(qr("{\"EmployeeID\":\"102\"}"));
        waitFor(() -> "Attendance marked!".equals(ShadowToast.getTextOfLatestToast()));
        // The server counts the scanned employee as present.
        assertEquals("1", post("8", "1801").get("TotalPresent").getAsString());

        // a code that is no employee's gets the stand-in's message
        ProcessCameraProvider.showPicture(qr("{\"EmployeeID\":\"999\"}"));
        // An unknown employee id gets the server's message as a toast, and no attendance is
        // marked.
        waitFor(() -> "Unknown employee: 999".equals(ShadowToast.getTextOfLatestToast()));
    }
}
