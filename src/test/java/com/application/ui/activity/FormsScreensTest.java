// The forms and libraries jobs through the real screens against the backend stand-in: the share-it
// record with a document from the system picker (and its missing-subject message), the capture form
// fetched and submitted, a draft that keeps its picked date, a self application and a contact
// referral, the knowledge bank's documents, a product library unlock request, a sales assist tag's
// products, the user picker and the sample list.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.PickedFiles;
import com.application.beans.Capture;
import com.application.beans.RCU;
import com.application.beans.SelectedUserList;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import unnamed.DbContract;
import unnamed.SalesAssistTable;

/**
 * Every test signs in and drives real screens under Robolectric, polling with the local waitFor
 * until background work against the stub server lands.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsScreensTest {

    /**
     * Runs before each test: the stub server is started once per JVM, then TestSignIn signs in
     * with fixed credentials, and the raw POSTs below name EmployeeID 101 as the applicant.
     */
    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        com.application.TestSignIn.signIn("asha.rao", "Asha@123");
    }

    /**
     * Calls TestWaits.waitFor with a Duration of 50 ms; the tests in this file use this form
     * rather than the one-argument waitFor.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(50));
    }

    /** The reply's HTTP status of a JSON POST to the stand-in. */
    private static int post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /**
     * Depth-first walk of the view tree for a TextView whose whole text equals the string;
     * contentEquals compares against any CharSequence, including spanned text, and a partial match
     * does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * measure(0, 0) passes a MeasureSpec of 0, which is mode UNSPECIFIED with size 0, and the 1000
     * by 2000 layout then binds the rows that fit; rows beyond that height get no holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void captureSendsSubjectNoteAndAttachmentThenClears() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, HomeTest.tapTile("31")).setup().get();
        activity.mSubjectEditText.setText("Shelf audit");
        activity.mNoteEt.setText("Two shelves were empty.");
        // The document box starts the system picker, which answers with a document as a content Uri.
        activity.mLayoutDocumentBtn.performClick();
        // PickedFiles.answer delivers the named file with these six bytes as the picker's result,
        // leaving one attachment.
        PickedFiles.answer(activity, "shelf-report.pdf", new byte[]{'%', 'P', 'D', 'F', '-', '1'});
        assertEquals(1, activity.mAttachFilesList.size());
        // A document over the module's limit is refused.
        activity.maxPdfFileSizeLimit = 1;
        activity.mLayoutDocumentBtn.performClick();
        PickedFiles.answer(activity, "shelf-scan.pdf", new byte[2 * 1024 * 1024]);
        assertEquals(1, activity.mAttachFilesList.size());

        activity.mSubmitBtn.performClick();
        // The wait ends once the attachment list is emptied; the note box must then be blank and
        // the toast must quote the subject and the count of one.
        waitFor(() -> activity.mAttachFilesList.isEmpty());
        assertEquals("", activity.mNoteEt.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"Shelf audit\" was received with 1 attachment"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsStillAttached() throws Exception {
        // The controller is kept so the activity can be recreated between starting the camera and
        // the photo arriving.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, HomeTest.tapTile("31")).setup();
        controller.get().openCamera();
        // imageFilePath is read from the first instance; the file is written only after recreate,
        // and the result for request code 1002 with no data intent goes to the new instance, which
        // must still attach it.
        String path = controller.get().imageFilePath;
        controller.recreate();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        controller.get().onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(1, controller.get().mAttachFilesList.size());
    }

    @Test
    public void captureWithoutSubjectSaysSo() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, HomeTest.tapTile("31")).setup().get();
        activity.mNoteEt.setText("A note");
        activity.mSubmitBtn.performClick();
        // Idling lets the message appear; the note is then checked to show the refused submit kept
        // what was typed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Please add subject!"));
        assertEquals("A note", activity.mNoteEt.getText().toString());
    }

    @Test
    public void captureFormIsFetchedFilledAndSubmitted() throws Exception {
        CPVRecyclerActivity activity = Robolectric.buildActivity(CPVRecyclerActivity.class, HomeTest.tapTile("17")).setup().get();
        fill(activity);
        // fileCount is set by hand to 1, the number of files fill() attaches, before submitForm is
        // called directly.
        activity.fileCount = 1;
        activity.submitForm();
        // Success clears the entered values (a failure keeps them).
        waitFor(() -> activity.formItems.stream().anyMatch(i -> "1701".equals(i.getmFieldId()) && android.text.TextUtils.isEmpty(i.getmValue())));
    }

    /** Waits for the stand-in's form and fills its fields (the date keeps its default). */
    private static void fill(CPVRecyclerActivity activity) throws Exception {
        // The stand-in form's two section headers and six fields, then the submit row.
        waitFor(() -> activity.formItems.size() == 9);
        // The photo is a real file in the app's files folder because the form item refers to it by
        // absolute path.
        File photo = new File(activity.getFilesDir(), "premises.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        // Fields are filled by element type: file gets a one-item list, geo a latitude-longitude
        // pair, ddsingle an option text and shorttext a name; any other type, such as
        // datetimepicker, keeps its default.
        for (RCU item : activity.formItems) {
            if ("file".equals(item.getmElementType())) {
                Capture capture = new Capture();
                capture.setmFilePath(photo.getAbsolutePath());
                ArrayList<Capture> files = new ArrayList<>();
                files.add(capture);
                item.setmListFile(files);
            } else if ("geo".equals(item.getmElementType())) {
                item.setmValue("18.5204,73.8567");
            } else if ("ddsingle".equals(item.getmElementType())) {
                item.setmValue("Follow-up");
            } else if ("shorttext".equals(item.getmElementType())) {
                item.setmValue("Ravi Stores");
            }
        }
    }

    @Test
    public void aPhotoWaitingForAccuracyStopsWhenTheScreenIsLeft() throws Exception {
        ActivityController<CPVRecyclerActivity> screen = Robolectric.buildActivity(CPVRecyclerActivity.class, HomeTest.tapTile("17")).setup();
        CPVRecyclerActivity activity = screen.get();
        fill(activity);
        // The loop keeps the index of the last file item, which becomes fileItemPosition.
        for (int i = 0; i < activity.formItems.size(); i++) {
            if ("file".equals(activity.formItems.get(i).getmElementType())) activity.fileItemPosition = i;
        }
        // A field radius of 50 m that the GPS accuracy of 80 m never reaches.
        activity.formItems.get(activity.fileItemPosition).setmFileRadius("50");
        activity.accuracy = 80;
        // filePath points at the photo fill() attached, and the camera result for code 1002 is
        // delivered as if that photo had just been taken.
        activity.filePath = activity.formItems.get(activity.fileItemPosition).getmListFile().get(0).getmFilePath();
        activity.onActivityResult(1002, Activity.RESULT_OK, null);
        // Four seconds of idle time let the accuracy wait start, which must show a ProgressDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof android.app.ProgressDialog && waiting.isShowing());
        // Pausing, stopping and destroying the screen, then idling four more seconds, must leave
        // that dialog no longer showing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!waiting.isShowing());
    }

    @Test
    public void aDraftKeepsThePickedVisitDate() throws Exception {
        shadowOf((LocationManager) ApplicationLoader.getAppContext().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CPVRecyclerActivity activity = Robolectric.buildActivity(CPVRecyclerActivity.class, HomeTest.tapTile("17")).setup().get();
        fill(activity);
        // date stays -1 when the form has no datetimepicker field; the holder lookup would then
        // return null and the click would throw.
        int date = -1;
        for (int i = 0; i < activity.formItems.size(); i++) {
            if ("datetimepicker".equals(activity.formItems.get(i).getmElementType())) date = i;
        }
        layout(activity.recyclerView);
        activity.recyclerView.findViewHolderForAdapterPosition(date).itemView.findViewById(R.id.itemRecyclerRCVDateEv).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 0 is stored as 01; the time dialog only
        // shows after the date dialog's positive button, hence the idle between them.
        datePicker.updateDate(2026, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(10, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.formItems.get(date).getmValue().startsWith("2026-01-15 10:30"));

        activity.previousClickTime = 0;
        layout(activity.recyclerView);
        // Save as draft sits in the last row, the submit row, and the list is laid out again
        // before that holder is looked up.
        activity.recyclerView.findViewHolderForAdapterPosition(activity.formItems.size() - 1).itemView
                .findViewById(R.id.itemRecyclerRCVSaveAsDraftTv).performClick();
        // The history menu item starts the drafts screen, and tapping the first draft's edit icon
        // reopens the form from that draft.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        CPVSaveRecyclerActivity drafts = Robolectric.buildActivity(CPVSaveRecyclerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> drafts.recyclerView.getAdapter() != null && drafts.recyclerView.getAdapter().getItemCount() > 0);
        layout(drafts.recyclerView);
        drafts.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerRCUSaveEditIv).performClick();
        CPVRecyclerActivity reopened = Robolectric.buildActivity(CPVRecyclerActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
        int at = date;
        // The reopened form must reach all nine items and hold the same date value at the same
        // position.
        waitFor(() -> reopened.formItems.size() == 9 && reopened.formItems.get(at).getmValue() != null
                && reopened.formItems.get(at).getmValue().startsWith("2026-01-15 10:30"));
    }

    /** The opening as the Referrals tile's feed opens it. */
    private static Intent recruitment() throws Exception {
        // Tile 11's feed is polled until post 2101 is listed; its index is kept in a one-element
        // array because a lambda can only capture effectively final locals.
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile("11")).setup().get();
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < feed.broadcastAdapter.displayedItems.size(); i++) {
                if ("2101".equals(((Universal) feed.broadcastAdapter.displayedItems.get(i)).getBroadcastID())) at[0] = i;
            }
            return at[0] >= 0;
        });
        layout(feed.broadcastRecycler);
        // Tapping the row's root layout starts the recruitment detail screen; its intent is
        // returned unlaunched so each test builds the screen itself.
        feed.broadcastRecycler.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(com.kotak.bemore.R.id.itemRecyclerMobcastTextRootLayout).performClick();
        return shadowOf(feed).getNextStartedActivity();
    }

    @Test
    public void selfApplyingMarksTheOpeningApplied() throws Exception {
        RecruitmentDetailActivity activity = Robolectric.buildActivity(RecruitmentDetailActivity.class, recruitment()).setup().get();
        assertEquals("Store manager, Pune", activity.detailTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.selfApplyButton.getVisibility());
        activity.selfApplyButton.performClick();
        // isSelfApplied turning true ends the wait, after which the button must be hidden.
        waitFor(() -> activity.isSelfApplied);
        assertEquals(View.GONE, activity.selfApplyButton.getVisibility());
        // The stand-in kept the application: the same one again is refused.
        assertEquals(409, post("https://api.example/api/recruitment/share-referral",
                "{\"ReferralName\":\"Asha Rao\",\"ReferralMobileNumber\":\"9876500001\",\"EmployeeID\":\"101\",\"ModuleID\":\"11\",\"BroadcastID\":\"2101\",\"SelfApply\":\"true\"}"));
    }

    /** The contact picker's answer: one phone row of a made-up contact. */
    public static class ContactsStub extends ContentProvider {
        /**
         * Whatever the URI or selection, query returns the same single row of phone ID, number and
         * display name; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"7", "98111 22334", "Karan Shah"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedContactIsReferred() throws Exception {
        // The stub is registered under the authority contacts.test, and the picker's result
        // reaches onActivityResult directly with request code 2512 and a URI on that authority.
        Robolectric.setupContentProvider(ContactsStub.class, "contacts.test");
        RecruitmentDetailActivity activity = Robolectric.buildActivity(RecruitmentDetailActivity.class, recruitment()).setup().get();
        activity.onActivityResult(2512, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts.test/phones/7")));
        // The number is expected with its space removed, "98111 22334" becoming "9811122334", so a
        // 409 shows the app sent the number in that form.
        String again = "{\"ReferralName\":\"Karan Shah\",\"ReferralMobileNumber\":\"9811122334\",\"EmployeeID\":\"101\",\"ModuleID\":\"11\",\"BroadcastID\":\"2101\",\"SelfApply\":\"false\"}";
        // Once the stand-in holds the referral, the same number is refused.
        waitFor(() -> {
            try {
                return post("https://api.example/api/recruitment/share-referral", again) == 409;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void knowledgeBankListsDocumentsAndOpensOne() throws Exception {
        MotherActivity home = HomeTest.openSignedInHome();
        // The home's started sync is run so the knowledge bank table has rows before the G-1 group
        // tile is tapped.
        HomeTest.runStartedSync();
        waitFor(() -> count(DbContract.CONTENT_URI_KNOWLEDGE_BANK) > 0);
        ModuleRecyclerActivity learning = Robolectric.buildActivity(ModuleRecyclerActivity.class, HomeTest.tapTile(home, "G-1")).setup().get();
        // openItem at module 18's index starts the knowledge bank screen; indexOfModule returning
        // -1 would hand openItem an invalid position.
        learning.openItem(indexOfModule(learning.modules, "18"));
        KnowledgeBankRecyclerActivity activity = Robolectric.buildActivity(KnowledgeBankRecyclerActivity.class,
                shadowOf(learning).getNextStartedActivity()).setup().get();
        // One tag is expected from the synced data, and a tap on the first row's root layout opens
        // the document screen, which must show the guide's title.
        assertEquals(1, activity.tags.size());
        layout(activity.recyclerView);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.kotak.bemore.R.id.itemRecyclerKnowledgeBankDocListRootLayout).performClick();
        KnowledgeBankDocumentActivity document = Robolectric.buildActivity(KnowledgeBankDocumentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(shows(document.getWindow().getDecorView(), "Returns process guide"));
    }

    /**
     * Row count of any content URI, counting a null cursor as zero.
     */
    private static int count(Uri uri) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * Like FeedsTest's indexOf but over ModuleConfig items matched by module ID, returning -1 when
     * absent.
     */
    private static int indexOfModule(ArrayList modules, String moduleId) {
        for (int i = 0; i < modules.size(); i++) {
            if (moduleId.equals(((com.application.beans.ModuleConfig) modules.get(i)).getmModuleID())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void productLibraryShowsItsTreeAndALeafsDocuments() throws Exception {
        Intent library = HomeTest.tapTile(HomeTest.openSignedInHome(), "19");
        ProductLibraryActivity activity = Robolectric.buildActivity(ProductLibraryActivity.class, library).setup().get();
        // The top level shows one node; its tap opens a second ProductLibraryActivity with two
        // children, and the first child starts the documents screen for post 7021.
        waitFor(() -> activity.adapter.getItemCount() == 1);
        layout(activity.recyclerView);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductLibraryActivity plans = Robolectric.buildActivity(ProductLibraryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, plans.adapter.getItemCount());
        layout(plans.recyclerView);
        plans.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent documents = shadowOf(plans).getNextStartedActivity();
        assertEquals(ProductLibraryDocumentsActivity.class.getName(), documents.getComponent().getClassName());
        assertEquals("7021", ((Universal) documents.getParcelableExtra("universal_object")).getBroadcastID());
        // the screen lists the fact sheet's files; a tap opens the file
        ProductLibraryDocumentsActivity screen = Robolectric.buildActivity(ProductLibraryDocumentsActivity.class, documents).setup().get();
        // The cast assumes the ListView is the first child of the content frame.
        android.widget.ListView files = (android.widget.ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("returns-guide.pdf", files.getAdapter().getItem(0));
        files.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Before download, the tap opens the file with ACTION_VIEW on a data string ending in
        // /files/returns-guide.pdf.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/files/returns-guide.pdf"));
        // once downloaded, the copy is opened through the file provider
        // (kept in this test's files folder, and the provider's roots read again: the download folder and
        // the roots are kept from the first test of the run)
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The copy is written into this test's files folder and the file info's remote path is
        // pointed at it; the screen rebuilt from the updated extra must then start a content URI
        // rather than a file path.
        File copy = new File(screen.getFilesDir(), "returns-guide.pdf");
        Files.write(copy.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        Universal fetched = documents.getParcelableExtra("universal_object");
        fetched.getmArrayListFileInfo().get(0).setRemoteURLPath(copy.getAbsolutePath());
        documents.putExtra("universal_object", fetched);
        ProductLibraryDocumentsActivity downloaded = Robolectric.buildActivity(ProductLibraryDocumentsActivity.class, documents).setup().get();
        ((android.widget.ListView) ((ViewGroup) downloaded.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals("content", shadowOf(downloaded).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void productLibraryUnlockRequestReachesTheServer() throws Exception {
        ProductLibraryActivity library = Robolectric.buildActivity(ProductLibraryActivity.class, HomeTest.tapTile("19")).setup().get();
        // the library's own fetch has stored its posts
        waitFor(() -> library.adapter.getItemCount() == 1);
        layout(library.recyclerView);
        // Tapping the single top node opens the child level, where the locked brochure is at
        // position 1.
        library.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductLibraryActivity activity = Robolectric.buildActivity(ProductLibraryActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        // getChildAt(2) ties the test to the row layout's child order: the Unlock button must be
        // the row root's third child.
        layout(activity.recyclerView);
        // the locked brochure's row (2901) and its Unlock button
        ((ViewGroup) activity.recyclerView.findViewHolderForAdapterPosition(1).itemView).getChildAt(2).performClick();
        // The screen's progress shows until the stand-in answered; a second request is then pending already.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog requesting = ShadowDialog.getLatestDialog();
        assertTrue(requesting instanceof android.app.ProgressDialog);
        waitFor(() -> !requesting.isShowing());
        // After the dialog closes, the same request posted directly must get 409.
        assertEquals(409, post("https://library.example/api/product-library/unlock-content",
                "{\"EmployeeID\":\"101\",\"ContentID\":\"2901\",\"ModuleID\":\"19\"}"));
    }

    @Test
    public void salesAssistShowsTheTagsProductsAndOpensOne() throws Exception {
        MotherActivity home = HomeTest.openSignedInHome();
        // Sync must store sales assist rows before tile 20 opens; exactly one product then shows,
        // and openProductDetail(0) starts the detail screen.
        HomeTest.runStartedSync();
        waitFor(() -> count(SalesAssistTable.CONTENT_URI) > 0);
        SalesAssistProductActivity activity = Robolectric.buildActivity(SalesAssistProductActivity.class, HomeTest.tapTile(home, "20")).setup().get();
        assertEquals(1, activity.products.size());
        activity.adapter.openProductDetail(0);
        SalesAssistFullDetailActivity detail = Robolectric.buildActivity(SalesAssistFullDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Plus plan pitch card", detail.getTitle().toString());
        // As on the documents screen, the file list is the content frame's first child, and its
        // first item is the file name.
        android.widget.ListView files = (android.widget.ListView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("pitch-card.png", files.getAdapter().getItem(0));
    }

    @Test
    public void userPickerSearchesSelectsAllAndHandsTheListBack() throws Exception {
        // Two unselected users ("0") are built, given IDs 101 and 102 by their first letter, and
        // passed under the TagID extra.
        ArrayList<SelectedUserList> users = new ArrayList<>();
        for (String name : new String[]{"Asha Rao", "Vikram Mehta"}) {
            SelectedUserList u = new SelectedUserList();
            u.setmName(name);
            u.setmEmployeeId(name.startsWith("A") ? "101" : "102");
            u.setmIsSelected("0");
            users.add(u);
        }
        ActivityController<SelectUserListActivity> controller = Robolectric.buildActivity(SelectUserListActivity.class,
                new Intent().putParcelableArrayListExtra("TagID", users)).setup();
        SelectUserListActivity activity = controller.get();
        // The filter "vik" must leave only Vikram Mehta despite the lower-case v; the empty filter
        // then brings both back before Select all is tapped.
        activity.applyFilter("vik");
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        activity.applyFilter("");
        activity.findViewById(com.kotak.bemore.R.id.toolbarSelectAllTv).performClick();
        // Back returns the list as the result under TagList, and the second user's flag must be
        // "1", so Select all reached users the earlier filter had hidden.
        activity.onBackPressed();
        ArrayList<SelectedUserList> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("TagList");
        assertEquals(2, back.size());
        assertEquals("1", back.get(1).getmIsSelected());
    }

    @Test
    public void sampleListShows() {
        // The sample screen opens with no intent and must list twelve items.
        SampleRecyclerActivity activity = Robolectric.buildActivity(SampleRecyclerActivity.class).setup().get();
        assertEquals(12, activity.recyclerView.getAdapter().getItemCount());
    }
}
