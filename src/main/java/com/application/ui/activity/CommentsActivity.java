/*
 * Gives the post detail screens a shared toolbar and comment sheet. initToolbarViews binds the
 * toolbar, initCommentViews builds the sheet and its adapter, initBaseListeners wires close, send
 * and paging, and loadFirstPage then picks the post and fetches page 1. Page fetches and comment
 * posts run one at a time on a single background thread and hand their results back to the UI
 * thread. commentCount is shared by the badge, the sheet's count and the scroll listener's
 * last-page test.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Actions;
import com.application.beans.BulkComment;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MobcastComment;
import com.application.beans.Universal;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.CommentAdapter;
import unnamed.EndlessScrollListener;
import unnamed.FileContract;
import unnamed.HttpClient2;
import unnamed.JsonPostBody;
import unnamed.JsonRequestBody;
import unnamed.Logger;
import unnamed.PermissionHelper;

/**
 * The base of the post detail screens: their toolbar (back, like, share and the comment badge),
 * the post's comment sheet (pages of comments with an input), the read and view rules, the file
 * helpers and the permission callbacks under the names the screens override. The screens call
 * several names for one step; each name hands on to one body.
 */
public class CommentsActivity extends BaseFontActivity implements PermissionHelper.Listener {

    private static final String TAG = "CommentsActivity";
    /**
     * Comment pages are fetched here; the request body is a one-element JSON array built in
     * loadCommentPage.
     */
    public static final String COMMENTS_URL = "https://portal.example/api/comments/bulk/fetch/cloned";
    /**
     * One comment is posted here as a JSON object; the reply's data object becomes the new
     * comment.
     */
    public static final String POST_COMMENT_URL = "https://portal.example/api/broadcast/post-comment";

    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public AppCompatImageView toolbarBackIcon, toolbarLikeIcon, toolbarShareIcon;
    public View commentBadgeLayout;
    /**
     * Controls only the badge's visibility; a field left unset is false, so the badge stays hidden
     * until a screen sets it.
     */
    public boolean commentsEnabled;

    /**
     * commentBadgeCount sits in the toolbar and commentCountView in the sheet; both show
     * commentCount.
     */
    private AppCompatTextView commentBadgeCount, commentCountView;
    /**
     * Created by initCommentViews; the sheet methods below dereference these, so that call must
     * come first.
     */
    private BottomSheetDialog commentSheet;
    private RecyclerView commentRecycler;
    private CommentAdapter commentAdapter;
    private AppCompatEditText commentEditText;
    /**
     * The post whose comments are shown; set by loadFirstPage and read by the page loader and the
     * sender.
     */
    private Universal commentUniversal;
    /**
     * Total comments as reported by the post or the server; drives the badge and tells the scroll
     * listener when the list is complete.
     */
    private int commentCount;
    /**
     * One background thread for both fetching and posting, so a post and a page fetch never run at
     * the same time.
     */
    private final ExecutorService commentExecutor = Executors.newSingleThreadExecutor();

    // ---- toolbar ----

    /** Binds the toolbar of the screen's layout (toolbar_comments) and sets it as action bar. */
    public void initToolbarViews() {
        // The secure-window flag and status-bar colour are applied before the toolbar views are
        // looked up.
        initActivity();
        toolbar = findViewById(R.id.toolbarLayout);
        toolbarTitle = findViewById(R.id.toolbarTitleTv);
        toolbarBackIcon = findViewById(R.id.toolbarBackIv);
        toolbarLikeIcon = findViewById(R.id.toolbarLikeIv);
        toolbarShareIcon = findViewById(R.id.toolbarShareIv);
        commentBadgeLayout = findViewById(R.id.toolbarCommentLayout);
        commentBadgeCount = findViewById(R.id.toolbarCommentCountTv);
        setToolbar(toolbar);
        // The toolbar's own title view shows the module name, so the action bar's built-in title
        // is turned off.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * These names all end in initToolbarViews, so overriding initToolbarViews changes every one of
     * them.
     */
    public void initToolbar() { initToolbarViews(); }
    public void initLayout() { initToolbarViews(); }
    public void initTheme() { initToolbarViews(); }
    public void applyTheme() { initToolbarViews(); }
    /**
     * Unlike the names above, initWindow applies only the window settings and binds no toolbar
     * views.
     */
    public void initWindow() { initActivity(); }
    /**
     * Overrides BaseActivity's setupBaseLayout, so a screen calling it also gets the toolbar views
     * bound.
     */
    @Override
    public void setupBaseLayout() { initToolbarViews(); }

    /** The module's name as the toolbar's title, in the theme's colour. */
    public void setupToolbar(String moduleId) {
        // Needs initToolbarViews first; the title is looked up from the module id.
        toolbar.setBackgroundColor(AppUtils.getPrimaryColor());
        toolbarTitle.setText(AppUtils.getModuleName(moduleId));
    }

    /** The like icon by the post's state; hidden stats hide like; the badge only where comments are on. */
    public void updateToolbarIcons(String category, boolean liked, boolean hideStats) {
        toolbarLikeIcon.setImageResource(liked ? R.drawable.ic_liked : R.drawable.ic_like);
        // Hidden when stats are hidden or for a targeted notification in any letter case, e.g.
        // category "targetednotification" with hideStats false still hides it.
        toolbarLikeIcon.setVisibility(hideStats || "TargetedNotification".equalsIgnoreCase(category) ? View.GONE : View.VISIBLE);
        // The badge is refreshed together with the like icon.
        updateToolbarState();
    }

    public void setupToolbarIcons(String category, boolean liked, boolean hideStats) { updateToolbarIcons(category, liked, hideStats); }

    /** The comment badge: shown where comments are on, with the number of comments. */
    public void updateToolbarState() {
        // commentsEnabled is read on every refresh, so a screen sets it before calling any of
        // these.
        commentBadgeLayout.setVisibility(commentsEnabled ? View.VISIBLE : View.GONE);
        commentBadgeCount.setText(String.valueOf(commentCount));
        // At zero the number is hidden, so a post with no comments shows the badge without a
        // count.
        commentBadgeCount.setVisibility(commentCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * These four names refresh only the comment badge; the like icon is set only through
     * updateToolbarIcons.
     */
    public void updateToolbarCounts() { updateToolbarState(); }
    public void refreshToolbar() { updateToolbarState(); }
    public void refreshCommentState() { updateToolbarState(); }
    public void updateLikeIcon() { updateToolbarState(); }

    // ---- comment sheet ----

    /** Builds the comment sheet: the list of comments, their count and the input. */
    public void initCommentViews() {
        // A new sheet and adapter on each call, so calling again starts from an empty list.
        commentSheet = new BottomSheetDialog(this);
        commentSheet.setContentView(R.layout.view_comments_sheet);
        commentRecycler = commentSheet.findViewById(R.id.mobcast_bottomsheet_comment_rv);
        commentEditText = commentSheet.findViewById(R.id.item_comment_et_comment);
        commentCountView = commentSheet.findViewById(R.id.tv_comment_count);
        commentEditText.setHint(LanguagesKeySet.getInstance().getApp_discussion_forum_type_your_comment("Type your comment"));
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the loaded comments; the scroll listener compares its size against
        // commentCount.
        commentAdapter = new CommentAdapter(this);
        commentRecycler.setAdapter(commentAdapter);
    }

    /** Wires the sheet: close, send, and the next page at the end of the list. */
    public void initBaseListeners() {
        // commentSheet and commentRecycler are dereferenced here, so initCommentViews must have
        // run.
        commentSheet.findViewById(R.id.iv_close_comments_bottomsheet).setOnClickListener(v -> commentSheet.dismiss());
        commentSheet.findViewById(R.id.item_comment_iv_send).setOnClickListener(v -> sendComment());
        commentRecycler.addOnScrollListener(new EndlessScrollListener(commentRecycler) {
            @Override
            public boolean isLastPage() {
                // The list is complete once it holds at least commentCount items, e.g. 20 loaded
                // of 20 stops further pages.
                return commentAdapter.getComments().size() >= commentCount;
            }

            @Override
            public void onLoadMore(int offset, int count) {
                // The page number sent is offset + 1, e.g. an offset of 1 requests page 2.
                loadCommentPage(offset + 1);
            }
        });
    }

    /**
     * Every one of these names wires the sheet through initBaseListeners.
     */
    public void initCommentListeners() { initBaseListeners(); }
    public void setupCommentListeners() { initBaseListeners(); }
    public void initCommentSection() { initBaseListeners(); }
    public void setupToolbarListeners() { initBaseListeners(); }

    /**
     * Loads the post's first page of comments into the sheet and sets the badge; with show true
     * the sheet opens (the badge's tap).
     */
    public void loadFirstPage(Universal universal, boolean show) {
        // Stored before the checks; with a null post, loadCommentPage then does nothing.
        commentUniversal = universal;
        if (universal == null || !universal.getIsCommentEnabled()) {
            return;
        }
        try {
            // A missing or non-numeric total counts as zero, e.g. "12a" makes parseInt throw and
            // the count becomes 0.
            commentCount = Integer.parseInt(universal.getTotalBroadcastComments());
        } catch (Exception e) {
            commentCount = 0;
        }
        updateToolbarState();
        // The list is emptied first, so reopening the sheet does not stack a second copy of page
        // 1.
        commentAdapter.setComments(new ArrayList<>(), true);
        // Page 1 is fetched even when show is false, so the list is ready before the badge is
        // tapped.
        loadCommentPage(1);
        if (show) {
            // The sheet's count is set only when it opens; page replies update it later.
            commentCountView.setText(String.valueOf(commentCount));
            commentSheet.show();
        }
    }

    /** Fetches page n (newest first, 10 a page) off the main thread and appends it. */
    private void loadCommentPage(final int page) {
        // Captured now, so a later loadFirstPage for another post does not change which post this
        // request asks for.
        final Universal universal = commentUniversal;
        // Offline, nothing is fetched and no loading footer is added.
        if (universal == null || !AppUtils.isNetworkAvailable()) {
            return;
        }
        // The footer is removed below on the UI thread, whether the fetch succeeds or fails.
        commentAdapter.addLoadingFooter();
        commentExecutor.execute(() -> {
            final List<MobcastComment> comments = new ArrayList<>();
            // -1 means no total arrived; the UI keeps its count unless a reply supplies one.
            int total = -1;
            try {
                JsonObject request = new JsonObject();
                request.addProperty("ModuleID", universal.getModuleID());
                request.addProperty("BroadcastID", universal.getBroadcastID());
                request.addProperty("page", page);
                request.addProperty("Timestamp", "");
                JsonArray requestArray = new JsonArray();
                // The body is a JSON array holding the single request object.
                requestArray.add(request);
                // A reply that is not a JSON object with a data array throws here and is logged,
                // leaving the page empty.
                JsonObject reply = JsonParser.parseString(HttpClient2.sendArray(1, COMMENTS_URL, new JsonRequestBody(requestArray.toString()), TAG, null, null)).getAsJsonObject();
                for (JsonElement item : reply.getAsJsonArray("data")) {
                    BulkComment bulkComment = new BulkComment();
                    bulkComment.dataSetter(item.getAsJsonObject());
                    // Each data entry carries the total; the last entry's value wins.
                    total = Integer.parseInt(bulkComment.getTotalBroadcastComments());
                    // Each entry's comments arrive as a JSON array held in a string, so they are
                    // parsed a second time.
                    for (JsonElement element : JsonParser.parseString(bulkComment.getBroadcastComments()).getAsJsonArray()) {
                        MobcastComment comment = new MobcastComment();
                        comment.dataSetter(element.getAsJsonObject());
                        comments.add(comment);
                    }
                }
            } catch (Exception e) {
                // Comments parsed before a failure are kept and still shown.
                Logger.error(TAG, e);
            }
            // Copied into a final local so the UI lambda can capture it.
            final int totalComments = total;
            runOnUiThread(() -> {
                commentAdapter.removeLoadingFooter();
                commentAdapter.addComments(comments);
                // A negative total means no data entry arrived, so the count and badge keep their
                // values.
                if (totalComments >= 0) {
                    commentCount = totalComments;
                    commentCountView.setText(String.valueOf(commentCount));
                    updateToolbarState();
                }
            });
        });
    }

    /** Posts the typed comment; once posted it shows at the top and the counts rise. */
    private void sendComment() {
        // Read before the checks; the field is cleared only once the text is accepted.
        final String text = commentEditText.getText().toString();
        if (!AppUtils.isNetworkAvailable()) {
            ActivityUtils.showToast(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
            return;
        }
        // Whitespace-only input counts as empty, e.g. "   " is refused and the field keeps focus.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, LanguagesKeySet.getInstance().getApp_announcement_please_enter_comment("Type something first."), Toast.LENGTH_SHORT).show();
            commentEditText.requestFocus();
            return;
        }
        // Cleared at once; if the post throws, the text is put back when the field is still empty.
        commentEditText.setText("");
        // Captured, so the comment goes to the post shown when Send was tapped.
        final Universal universal = commentUniversal;
        commentExecutor.execute(() -> {
            try {
                JsonObject json = new JsonObject();
                json.addProperty("ModuleID", universal.getModuleID());
                json.addProperty("BroadcastID", universal.getBroadcastID());
                json.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                json.addProperty("EmployeeName", ApplicationLoader.getInstance().getPreferences().getEmployeeName());
                json.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getInstance().getPreferences().getEmployeeProfilePictureUrl());
                json.addProperty("Comment", text);
                // CreatedAt carries the language set's "a moment ago" text, not a timestamp.
                json.addProperty("CreatedAt", LanguagesKeySet.getInstance().getApp_a_moment_ago("a moment ago"));
                String result = HttpClient2.sendJsonRequest(1, POST_COMMENT_URL, new JsonPostBody(json.toString()), TAG, null, null);
                // An unsuccessful reply shows its error message and leaves the list and counts as
                // they were.
                if (!AppUtils.isSuccessResponse(result)) {
                    runOnUiThread(() -> ActivityUtils.showToast(this, AppUtils.getErrorMessage(result)));
                    return;
                }
                final MobcastComment comment = new MobcastComment();
                // The new comment is built from the reply's data object.
                comment.dataSetter(JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data"));
                ContentValues values = new ContentValues();
                // The stored post row gets the new total, e.g. with commentCount 7 its
                // _totalbroadcastcomments becomes "8".
                values.put("_totalbroadcastcomments", String.valueOf(commentCount + 1));
                getContentResolver().update(unnamed.BroadcastContract.CONTENT_URI, values, "_moduleid=? AND _broadcastid=?",
                        new String[]{universal.getModuleID(), universal.getBroadcastID()});
                runOnUiThread(() -> {
                    // The new comment goes first, matching the newest-first order, and the list
                    // scrolls to it.
                    commentAdapter.prependComment(comment);
                    commentRecycler.scrollToPosition(0);
                    commentCount++;
                    // The in-memory post is updated too, so a later loadFirstPage with this object
                    // starts from the new total.
                    universal.setTotalBroadcastComments(String.valueOf(commentCount));
                    commentCountView.setText(String.valueOf(commentCount));
                    updateToolbarState();
                });
            } catch (Exception e) {
                Logger.error(TAG, e);
                runOnUiThread(() -> {
                    // The text is restored only if nothing new was typed meanwhile, so a newer
                    // draft is not overwritten.
                    if (commentEditText.getText().length() == 0) {
                        commentEditText.setText(text);
                    }
                    ActivityUtils.showToast(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets queued fetches and posts finish but accepts no new tasks.
        commentExecutor.shutdown();
    }

    // ---- read and view rules ----

    public boolean shouldSendViewAction(boolean isRead) { return shouldSendReadAction(isRead); }
    /**
     * Each of these names returns BaseActivity's rule: true when unread, or when the app allows
     * repeated reads.
     */
    public boolean shouldMarkRead(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldMarkViewed(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldLogView(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldSendRead(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldSendView(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldSendReadFlag(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldTrackRead(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean shouldTrackView(boolean isRead) { return shouldSendReadAction(isRead); }

    /** A forum topic's read is reported once only. */
    public boolean isUnread(boolean isRead) { return !isRead; }

    // ---- files ----

    public boolean isFileAvailable(String path) { return fileExists(path); }
    /**
     * Both names check the path through BaseActivity's fileExists.
     */
    public boolean isFileDownloaded(String path) { return fileExists(path); }

    /**
     * Records the first opening of a post's file: the file's Read action and its row marked read.
     * Returns the file's read state after the opening.
     */
    public boolean openFile(Universal universal, String fileId, String fileName, boolean isFileRead, String type) {
        // Nothing is recorded when the file is already read, the post is missing or the post is
        // archived; the given state comes back unchanged.
        if (isFileRead || universal == null || universal.getIsArchived()) {
            return isFileRead;
        }
        // The Read action for the file id is queued through AppFlags.
        AppFlags.addFileAction(fileId, Actions.getInstance().getRead(), "");
        ContentValues values = new ContentValues();
        values.put("_isread", "true");
        // The file row is matched by both file id and broadcast id.
        getContentResolver().update(FileContract.CONTENT_URI, values, "_fileid=? AND _broadcastid=?", new String[]{fileId, universal.getBroadcastID()});
        // Returns true so the caller can keep its read flag in step without reloading.
        return true;
    }

    // ---- look ----

    public void applyLikeDrawable(Activity activity, int drawable) { showLikeAnimation(activity, drawable); }
    /**
     * Each of these names shows the centred like icon through showLikeAnimation.
     */
    public void setLikeDrawable(Activity activity, int drawable) { showLikeAnimation(activity, drawable); }
    public void showActionFeedback(Activity activity, int drawable) { showLikeAnimation(activity, drawable); }

    /**
     * Both names give the button the theme tint and the app font.
     */
    public void applyDownloadStyle(AppCompatButton button) { applyButtonTheme(button); }
    public void styleDownloadButton(AppCompatButton button) { applyButtonTheme(button); }

    /** Tints an icon in the theme's colour. */
    public void applyThemeTint(AppCompatImageView view) {
        // Tints the image itself, unlike applyViewStyle, which tints the background.
        androidx.core.widget.ImageViewCompat.setImageTintList(view, android.content.res.ColorStateList.valueOf(AppUtils.getPrimaryColor()));
    }

    // ---- share ----

    public ShareDialog.ShareDialogBuilder addShareTargets(ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
    /**
     * Each of these names fills the share sheet through addShareItems.
     */
    public ShareDialog.ShareDialogBuilder buildShareDialog(ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
    public ShareDialog.ShareDialogBuilder setShareContent(ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
    public ShareDialog.ShareDialogBuilder setShareMessage(ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }

    // ---- permissions: PermissionHelper.Listener, and the names the screens override ----

    @Override
    public void onPermissionsGranted(String[] permissions) { onPermissionGranted(permissions); }

    @Override
    public void onPermissionsDenied(String[] permissions) { onPermissionDenied(permissions); }

    /**
     * A single denied permission runs down onPermissionDeniedBySystem, onPermissionDeniedMessage
     * and onPermissionRationale, so overriding any link changes everything after it.
     */
    @Override
    public void onPermissionDenied(String permission) { onPermissionDeniedBySystem(permission); }

    /**
     * Empty by default; screens override these to act on grants and denials.
     */
    public void onPermissionGranted(String[] permissions) { }
    public void onPermissionDenied(String[] permissions) { }
    public void onPermissionDeniedBySystem(String permission) { onPermissionDeniedMessage(permission); }
    public void onPermissionDeniedMessage(String permission) { onPermissionRationale(permission); }

    /** The listener's other hooks, under the screens' names; the helper raises only the three above. */
    public void onPermissionRationale(String permission) { }
    public void onPermissionRequestCancelled(String permission) { }
    public void onRequestPermissionsDenied(String permission) { }
    public void onIndividualPermissionGranted(String permission) { }
    public void onPermissionDismissed() { }
    public void onPermissionsDismissed() { }
    public void onPermissionsCheckComplete() { }
    public void onRationaleShown() { }
    public void onNoPermissionNeeded() { }
    public void onPermissionsRetry() { }

    // details
    public View bottomSheet;
    /**
     * Taken from the comment sheet by setupBottomSheet; null until then.
     */
    public com.google.android.material.bottomsheet.BottomSheetBehavior<?> bottomSheetBehavior;
    public AppCompatImageView likeButton, shareButton, backButton, bookmarkButton;
    public AppCompatTextView toolbarTitleTextView;
    /**
     * Separate from commentsEnabled; the badge reads only commentsEnabled.
     */
    public boolean commentEnabled;

    /** Wires the comment sheet and keeps its panel and behaviour for Back (the text screen). */
    public void setupBottomSheet() {
        // The sheet is wired through initBaseListeners, so initCommentViews must have run.
        initBaseListeners();
        // The Material bottom-sheet panel inside the dialog.
        bottomSheet = commentSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        bottomSheetBehavior = commentSheet.getBehavior();
    }

    /** The toolbar under the audio screen's names, with its bookmark icon. */
    public void setupToolbar() {
        // The standard toolbar is bound first, then its views are copied into the audio screen's
        // names.
        initToolbarViews();
        likeButton = toolbarLikeIcon;
        shareButton = toolbarShareIcon;
        backButton = toolbarBackIcon;
        toolbarTitleTextView = toolbarTitle;
        bookmarkButton = findViewById(R.id.toolbarBookmarkIv);
    }

    /** Bookmarks are kept on the device; with toggle the post's mark flips. The icon shows the mark. */
    public void updateBookmark(Universal universal, boolean toggle) {
        // Marks live in a private preferences file keyed by module and broadcast id, e.g. module
        // "5" and broadcast "42" give key "5_42".
        android.content.SharedPreferences prefs = getSharedPreferences("bookmarks", MODE_PRIVATE);
        String key = universal.getModuleID() + "_" + universal.getBroadcastID();
        // XOR flips the stored mark only when toggle is true; false just reads it to set the icon.
        boolean marked = prefs.getBoolean(key, false) ^ toggle;
        // Written even when unchanged; apply saves it in the background.
        prefs.edit().putBoolean(key, marked).apply();
        bookmarkButton.setImageResource(marked ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark);
    }

    /**
     * Both names refresh only the comment badge.
     */
    public void updateCommentsState() { updateToolbarState(); }
    public void refreshToolbarIcons() { updateToolbarState(); }
    public void setupToolbarActions(String category, boolean liked, boolean hideStats) { updateToolbarIcons(category, liked, hideStats); }
    /**
     * Calls the String overload, which colours the toolbar and sets the module title, not the
     * no-argument setupToolbar.
     */
    public void applyModuleTheme(String moduleId) { setupToolbar(moduleId); }
    public boolean shouldMarkAsRead(boolean isRead) { return shouldSendReadAction(isRead); }
    public boolean isLocalFileAvailable(String path) { return fileExists(path); }
    /**
     * Resolves to this class's AppCompatImageView overload, so the image is tinted rather than the
     * background.
     */
    public void applyTint(AppCompatImageView view) { applyThemeTint(view); }
    public void applyIconDrawable(Activity activity, int drawable) { showLikeAnimation(activity, drawable); }
}
