/*
 * Shows one recruitment broadcast handed over in the launching intent and lets the user like it,
 * share it, self-apply or refer a phone contact. onCreate wires views first, then reads the
 * intent; for the "Recruitment" category bindUniversal copies the Universal object into plain
 * fields and populateViews renders them, marks the row read and records a read action. Like,
 * share, self-apply and read state are written back through the content resolver to the table
 * matching the category. Referrals go through submitReferral, which posts JSON and, on success,
 * updateSelfApplyState updates the button and the stored flag. Contact referrals first pass
 * through a warning dialog, the READ_CONTACTS permission launcher and the contact picker.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppFlags;
import unnamed.PermissionCallback;
import unnamed.TargetedNotificationContract;
import unnamed.PermissionResultListener;
import unnamed.PermissionChecker;
import unnamed.MobcastContract;
import unnamed.ActivityUtils;
import unnamed.TrainingContract;
import unnamed.ApiRequestTask;
import unnamed.PermissionManager;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.JsonException;
import unnamed.ActionTracker;
import unnamed.AppUtils;
import unnamed.PermissionContract;
import unnamed.JsonObject;

/**
 * Fields are public and are also read through the static accessors at the end of the class; the
 * like listener reaches category, ids and title that way.
 */
public class RecruitmentDetailActivity extends BaseFontActivity {
    public static final String TAG = RecruitmentDetailActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBackButton;
    public View rootLayout;
    public FrameLayout croutonContainer;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AppCompatTextView detailTitle;
    public AppCompatTextView detailBy;
    public AppCompatTextView detailHeading;
    public WebView summaryWebView;
    public AppCompatTextView likeShareView, viewCountView, likeCountView;
    public AppCompatTextView linkView;
    public LinearLayout viewSourceLayout;
    public NestedScrollView scrollView;
    public FrameLayout contentFrame;
    public Context context;
    public Intent intent;
    public String broadcastId;
    public String category;
    public String moduleId;
    public String title;
    public String by;
    public String sentDate;
    public String sentTime;
    public String description;
    public String link;
    public String sourceLink;
    public boolean isLiked = false;
    public boolean canShare = false;
    public boolean isRead;
    public String contactName, contactEmail, publicUrl;
    public String likeCount, viewCount, shareCount;
    public boolean isSelfApplied = false;
    public AppCompatButton selfApplyButton;
    public AppCompatButton referButton;
    public AlertDialog dialog = null;
    public int fontSize = 0;
    public String webLink = "";
    public boolean isFromNotification = false;
    /**
     * Starts as an empty Universal so the archived checks in the click handlers do not hit null
     * before the intent is read; readIntentExtras replaces it, and getParcelableExtra can leave it
     * null when the extra is absent.
     */
    public Universal universal = new Universal();
    public boolean isFromNotificationCenter = false;
    /**
     * Registered in initPermissionLauncher; handed to PermissionManager whenever READ_CONTACTS has
     * to be requested, both from the warning dialog and from the rationale dialog.
     */
    public ActivityResultLauncher contactsPermissionLauncher;

    /**
     * Reached through showDialog(0) from the share menu item; it records a share action and sends
     * a tracking event before returning the dialog, so each time the share dialog opens, one share
     * is logged.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        AppFlags.recordAction(broadcastId, moduleId, category, Actions.getInstance().getShare(),"");
        ActionTracker.send(ActionTracker.buildEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
        return buildShareDialog();
    }

    /**
     * The share text has three sentences built from the title, contact name, contact email and
     * public URL; for a title "Analyst" it starts "Opening for: Analyst." and ends with publicUrl.
     * Null fields are concatenated as the text "null".
     */
    public ShareDialog buildShareDialog() {
        String text = "Opening for: " + title + ".\nSend your resumes to " + contactName + " at " + contactEmail + ".\nRead more about the opening here: " + publicUrl;
        return addShareActions(new ShareDialog.ShareDialogBuilder(this)
                        .grid()
                        .title(LanguagesKeySet.getInstance().getApp_event_share_to("Share To ")), text)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    /**
     * Screen tracking failures are logged and never stop the activity from resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Analytics.trackScreen("Text Detail", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only an OK result carrying request code 2512, the code used when the contact picker starts,
     * is handled; any non-OK result, whatever its code, only logs a debug line.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // contact picker
                case 2512:
                    handleContactPicked(data);
                    break;
            }
        } else Logger.debug("MainActivity", "Failed to pick contact");
    }

    /**
     * Order matters: the views must exist before readIntentExtras, because bindUniversal
     * immediately calls populateViews, which writes into them. Any exception in the chain is
     * logged and the screen stays as far as it got.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_detail);
        initBaseLayout();
        try {
            initToolbar();
            initViews();
            // AndroidX requires registerForActivityResult before the activity reaches STARTED, so
            // the launcher is registered here during onCreate rather than when the dialog is
            // clicked.
            initPermissionLauncher();
            // May call finish() when id or category is missing; the remaining setup calls still
            // run on the finishing activity.
            readIntentExtras();
            setViewSourceText();
            setupViews();
            startZoomAnimation();
            setupRefreshColors();
            applyTheme();
            // Analytics events use the Universal object; with a notification launch the "FCM
            // Clicked" event is sent in addition to the "Open" event and the click event.
            if (MixPanel.getInstance() != null) {
                if (isFromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);

                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
                MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The back arrow finishes the activity and, when it was opened from a notification or the
     * notification center, also starts the intent AppUtils.buildHomeIntent builds from the
     * category, module and group fields; onOptionsItemSelected and onBackPressed repeat this.
     */
    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbarTitle = findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText("");

        toolbarBackButton = findViewById(R.id.toolbarBackIv);

        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecruitmentDetailActivity.this.finish();
                ActivityUtils.animateExit(RecruitmentDetailActivity.this);
                try {
                    if (isFromNotification || isFromNotificationCenter) {
                        Intent homeIntent = AppUtils.buildHomeIntent(RecruitmentDetailActivity.this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), isFromNotificationCenter, isFromNotification);
                        RecruitmentDetailActivity.this.startActivity(homeIntent);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });

        setToolbar(toolbar);

    }

    /**
     * Finds every view and installs the self-apply and refer listeners; both buttons ignore taps
     * while the item is archived.
     */
    public final void initViews() {
        croutonContainer = findViewById(R.id.croutonViewGroup);
        rootLayout = findViewById(R.id.rootlayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        detailTitle = findViewById(R.id.fragmentTextDetailTitleTv);
        detailBy = findViewById(R.id.fragmentTextDetailByTv);
        detailHeading = findViewById(R.id.fragmentTextDetail);
        detailHeading.setText(LanguagesKeySet.getInstance().getApp_recruitment_details("DETAILS"));
        summaryWebView = findViewById(R.id.fragmentTextDetailSummaryWebview);
        likeShareView = findViewById(R.id.itemRecyclerRecruitmentLikeShareTv);
        viewCountView = findViewById(R.id.itemRecyclerMobcastRecruitmentViewCountTv);
        likeCountView = findViewById(R.id.itemRecyclerMobcastRecruitmentLikeCountTv);
        linkView = findViewById(R.id.fragmentTextDetailLinkTv);
        viewSourceLayout = findViewById(R.id.fragmentTextDetailViewSourceLayout);
        scrollView = findViewById(R.id.fragmentTextDetailScrollView);
        contentFrame = findViewById(R.id.activityTextDetailFrameLayout);
        context = this;
        fontSize = ApplicationLoader.getInstance().getPreferences().getFontSize();

        // The refer and self-apply buttons both go through sendReferral: true submits the user's
        // own profile, false opens the contact warning dialog.
        selfApplyButton = findViewById(R.id.btn_content_action_selfApply);
        selfApplyButton.setText(LanguagesKeySet.getInstance().getApp_recruitment_self_apply("Self Apply"));
        selfApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (universal != null && universal.getIsArchived()) return;
                    sendReferral(true);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
        // isSelfApplied is still false here because the intent has not been read yet, so the
        // button starts visible; populateViews later calls updateSelfApplyVisibility to hide it
        // when needed.
        selfApplyButton.setVisibility(isSelfApplied ? View.GONE : View.VISIBLE);
        referButton = findViewById(R.id.btn_content_action);
        referButton.setText(LanguagesKeySet.getInstance().getApp_recruitment_refer_from_contacts("Refer From Contacts"));
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (universal != null && universal.getIsArchived()) return;
                    sendReferral(false);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    /**
     * Uses the localized "view source" label when the language set has one; otherwise falls back
     * to an HTML string resource rendered through Html.fromHtml.
     */
    public final void setViewSourceText() {
        if (TextUtils.isEmpty(LanguagesKeySet.getInstance().getApp_recruitment_view_source())) {
            linkView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        } else {
            linkView.setText(LanguagesKeySet.getInstance().getApp_recruitment_view_source());
        }
    }

    /**
     * Attaches listeners after the intent has been read; prepareContent runs first.
     */
    public final void setupViews() {
        prepareContent();
        setupClickListeners();
        initBaseListeners();
        setupRefreshListener();
    }

    /**
     * The pull-to-refresh spinner cycles through these five colors.
     */
    public final void setupRefreshColors() {
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED")
        );
    }

    /**
     * Animation failures are only logged at debug level.
     */
    public final void startZoomAnimation() {
        try {
            YoYo.with(Techniques.ZoomIn)
                    .duration(500)
                    .playOn(detailTitle);
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }
    }

    /**
     * Rereads the font size preference and lets ThemeHelper style the toolbar and the author line.
     */
    public final void applyTheme() {
        try {
            fontSize = ApplicationLoader.getInstance().getPreferences().getFontSize();

            ThemeHelper.getInstance(this)
                    .applyToolbarTheme(this, this, toolbar, detailBy);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void prepareContent() {
    }

    public final void setupClickListeners() {
        try {
            // The view-source row opens sourceLink in WebViewActivity unless the item is archived.
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (universal != null && universal.getIsArchived()) return;
                    openWebLink();
                }
            });

            // Toggles the like. Liking adds one to likeCount, unliking subtracts one with a floor
            // of zero: "5" becomes "6" on like, and "0" stays "0" on unlike. Integer.parseInt
            // throws on a null or non-numeric count, which the catch logs, leaving the like
            // untouched.
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (universal != null && universal.getIsArchived()) return;
                        if (!isLiked) {
                            if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) + 1)))
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            // The category chooses the table and column names; "mobcast",
                            // "training" and "TargetedNotification" store the count in their
                            // seen_no column, "Recruitment" in _likecount. Any other category
                            // updates no table but still flips the in-memory state and the view.
                            if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("mobcast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_is_like", "true");
                                values.put("_mobcast_seen_no", likeCount);
                                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                            } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("Recruitment")) {
                                ContentValues values = new ContentValues();
                                values.put("_islike", "true");
                                values.put("_likecount", likeCount);
                                getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                            } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "true");
                                values.put("_training_seen_no", likeCount);
                                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                            } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("TargetedNotification")) {
                                ContentValues values = new ContentValues();
                                values.put("_target_is_like", "true");
                                values.put("_target_seen_no", likeCount);
                                getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                            }
                            // The flag, icon, count text and color are changed together so the
                            // view and the menu icon agree with the stored row.
                            isLiked = true;
                            getLikeCountView(RecruitmentDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            getLikeCountView(RecruitmentDetailActivity.this).setText(likeCount);
                            getLikeCountView(RecruitmentDetailActivity.this).setTextColor(getResources().getColor(R.color.colorBlack));

                            // A like is recorded in AppFlags and sent as a tracking event; an
                            // unlike only removes the AppFlags action.
                            AppFlags.recordAction(getBroadcastId(RecruitmentDetailActivity.this), getModuleId(RecruitmentDetailActivity.this), getCategory(RecruitmentDetailActivity.this), Actions.getInstance().getLike(),"");
                            ActionTracker.send(ActionTracker.buildEvent(getModuleId(RecruitmentDetailActivity.this), getCategory(RecruitmentDetailActivity.this), Actions.getInstance().getLike(), getBroadcastId(RecruitmentDetailActivity.this), getTitleText(RecruitmentDetailActivity.this)));
                        } else {
                            // This inner check is always true in the else branch and mirrors the
                            // like path with "false" values.
                            if (isLiked) {
                                if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) - 1)))
                                    likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1);
                                if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("mobcast")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_mobcast_is_like", "false");
                                    values.put("_mobcast_seen_no", likeCount);
                                    getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                                } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("Recruitment")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_islike", "false");
                                    values.put("_likecount", likeCount);
                                    getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                                } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("training")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_training_is_like", "false");
                                    values.put("_training_seen_no", likeCount);
                                    getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                                } else if (getCategory(RecruitmentDetailActivity.this).equalsIgnoreCase("TargetedNotification")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_target_is_like", "false");
                                    values.put("_target_seen_no", likeCount);
                                    getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{getBroadcastId(RecruitmentDetailActivity.this)});
                                }
                                isLiked = false;
                                getLikeCountView(RecruitmentDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                                getLikeCountView(RecruitmentDetailActivity.this).setText(likeCount);
                                getLikeCountView(RecruitmentDetailActivity.this).setTextColor(getResources().getColor(R.color.item_activity_color));
                                AppFlags.removeAction(getBroadcastId(RecruitmentDetailActivity.this), getModuleId(RecruitmentDetailActivity.this), getCategory(RecruitmentDetailActivity.this), Actions.getInstance().getLike(),"");
                            }
                        }
                        // Refreshing the options menu lets updateMenu swap the like icon to match
                        // the new isLiked.
                        RecruitmentDetailActivity.this.refreshOptionsMenu();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The extra named "moduleId" carries broadcastId, not moduleId; WebViewActivity receives the
     * category, a fixed "open" title and the source link.
     */
    public final void openWebLink() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", sourceLink);
            startActivity(intent);
            ActivityUtils.animateEnter(this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A false argument changes nothing and only reapplies the current visibility; true disables
     * the button, relabels it and then hides it through updateSelfApplyVisibility.
     */
    public final void updateSelfApplyState(boolean isSelfApplied) {
        if (isSelfApplied) {
            this.isSelfApplied = true;
            selfApplyButton.setEnabled(false);
            selfApplyButton.setText(LanguagesKeySet.getInstance().getApp_recruitment_already_applied("Already Applied"));
        }
        updateSelfApplyVisibility();
    }

    /**
     * When self-applied, hides the button and also persists _isselfapplied through
     * markSelfApplied, so calling this from populateViews writes the flag again for items already
     * applied to.
     */
    public final void updateSelfApplyVisibility() {
        if (isSelfApplied) {
            selfApplyButton.setVisibility(View.GONE);
            markSelfApplied();
        } else {
            selfApplyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pulling to refresh reloads nothing; the spinner is stopped at once.
     */
    public final void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The like item is hidden when the Universal object asks to hide stats; a null universal
     * throws inside the try and is only logged, leaving the item visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recruitment_detail, menu);
        try {
            MenuItem like = menu.findItem(R.id.action_like);
            if (like != null && universal.getHideStatsView())
                like.setVisible(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * Home behaves like the toolbar back arrow; like and share are ignored when universal is null
     * or archived.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.animateExit(this);
            try {
                if (isFromNotification || isFromNotificationCenter) {
                    Intent homeIntent = AppUtils.buildHomeIntent(this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), isFromNotificationCenter, isFromNotification);
                    startActivity(homeIntent);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return true;
        } else if (id == R.id.action_like) {
            if (universal == null || universal.getIsArchived()) return true;
            // Reuses the like-count view's click listener so the menu item and the view share one
            // toggle path.
            likeCountView.performClick();
            return true;
        } else if (id == R.id.action_share) {
            if (universal == null || universal.getIsArchived()) return true;
            // showDialog(0) ends up in onCreateDialog, which builds the share dialog; the share
            // count is then bumped whether or not the user actually picks a target.
            showDialog(0);
            incrementShareCount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share visibility follows canShare from the Universal object; the like icon follows isLiked,
     * and the like item is hidden for the "TargetedNotification" category whatever its state.
     */
    @Override
    public boolean updateMenu(View view, Menu menu) {
        try {
            if (canShare)
                menu.findItem(R.id.action_share).setVisible(true);
            else
                menu.findItem(R.id.action_share).setVisible(false);
            if (isLiked) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
            // category is never null after readIntentExtras because of the appended "", but if the
            // intent was null this line throws and the catch logs it.
            if (category.equalsIgnoreCase("TargetedNotification")) {
                menu.findItem(R.id.action_like).setVisible(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return super.updateMenu(view, menu);
    }

    /**
     * super.onBackPressed finishes the activity first; the home intent is then started for
     * notification launches, as with the other back paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (isFromNotification || isFromNotificationCenter) {
                Intent homeIntent = AppUtils.buildHomeIntent(RecruitmentDetailActivity.this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), isFromNotificationCenter, isFromNotification);
                startActivity(homeIntent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Finishes the activity when the id or category extra is empty; only the "Recruitment"
     * category loads a Universal object, so other categories leave the fields empty.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            try {
                broadcastId = intent.getStringExtra("id");
                // Appending "" turns a missing category extra into the text "null", so later
                // equalsIgnoreCase calls on category never hit a null reference.
                category = intent.getStringExtra("category") + "";
                moduleId = intent.getStringExtra("moduleId");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                isFromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
                if (TextUtils.isEmpty(broadcastId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.animateExit(RecruitmentDetailActivity.this);
                    return;
                } else {
                    if (category.equalsIgnoreCase("Recruitment")) {
                        // The parcelable under "universal_object" replaces the default Universal,
                        // and bindUniversal does nothing if it is null.
                        universal = intent.getParcelableExtra("universal_object");
                        bindUniversal(universal);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                finish();
                ActivityUtils.animateExit(RecruitmentDetailActivity.this);
            }
        }
    }

    /**
     * Copies every displayed value into the activity's fields and then renders them; it must run
     * after initViews because populateViews writes into the views.
     */
    public final void bindUniversal(Universal universal) {
        if (universal != null) {
            title = universal.getTitle();
            description = universal.getDescription();
            isLiked = universal.getIsLike();
            canShare = universal.getIsSharingEnabled();
            isSelfApplied = universal.getIsSelfApplied();
            likeCount = universal.getLikeCount();
            shareCount = universal.getShareCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            by = universal.getBy();
            sentDate = universal.getSentDate();
            sentTime = universal.getSentTime();
            isRead = universal.getIsRead();
            // link and sourceLink are both filled from getLink; link decides whether the
            // view-source row is shown and sourceLink is what openWebLink opens.
            sourceLink = universal.getLink();
            contactName = universal.getContactName();
            contactEmail = universal.getContactEmailAddress();
            publicUrl = universal.getPublicURL();
            populateViews();
        }
    }

    /**
     * Self-apply takes name, mobile and email from the stored user preferences; referring a
     * contact instead goes through the warning dialog, the permission launcher and the picker
     * before submitReferral.
     */
    public final void sendReferral(boolean selfApply) {
        if (selfApply) {
            String contactName = ApplicationLoader.getInstance().getPreferences().getUserName();
            String mobileNumber = ApplicationLoader.getInstance().getPreferences().getUserMobile();
            String emailID = ApplicationLoader.getInstance().getPreferences().getUserEmail();
            Logger.debug(TAG, "Refer Sending details");
            Logger.debug(TAG, contactName + " ..... ");
            Logger.debug(TAG, mobileNumber + " ..... ");
            Logger.debug(TAG, emailID + " ..... ");
            submitReferral(contactName, mobileNumber, emailID, selfApply);
        } else showContactWarningDialog();
    }

    /**
     * Reads the first row of the picked phone-data URI; a null intent, null cursor or missing
     * column throws inside the inner try, which prints the trace and returns without submitting.
     */
    public final void handleContactPicked(Intent data) {
        String contactNumber = "";
        String contactName = "";
        String email = "";
        try {
            try {
                //the picked contact's URI
                Uri contactData = data.getData();
                //query the URI for the contact details
                Cursor c = getContentResolver().query(contactData, null, null, null, null);

                //check whether the query returned data
                c.moveToFirst();
                // If the query or cursor throws, the catch below returns without submitting a
                // referral.
                if (c.getCount() > 0) {
                    String id = (c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                    int pno_idx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int name_idx = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                    contactNumber = c.getString(pno_idx);
                    contactName = c.getString(name_idx);
                    // The email is not read from the contact; getUnavailableText returns the
                    // localized "Not Available" text whatever cursor and id it gets.
                    email = getUnavailableText(c, id);
                }
                // The cursor is closed only on the normal path; when the inner try throws before
                // this line it stays open.
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Logger.debug(TAG, "Refer Sending details");
            Logger.debug(TAG, contactName + " ..... ");
            Logger.debug(TAG, contactNumber + " ..... ");
            Logger.debug(TAG, email + " ..... ");
            // An empty cursor still reaches here, submitting empty name and number with the "Not
            // Available" email only when a row existed; with no row all three values stay empty
            // strings.
            submitReferral(contactName, contactNumber, email, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parameters are ignored; the result depends only on the language set.
     */
    public String getUnavailableText(Cursor cursor, String valueText) {
        String notAvailable = LanguagesKeySet.getInstance().getApp_recruitment_not_available("Not Available");
        return notAvailable;
    }

    /**
     * Without a network connection only a toast is shown and nothing is sent.
     */
    public final void submitReferral(String contactName, String contactNumber, String contactEmail, boolean isSelfApply) {
        if (AppUtils.isNetworkAvailable()) {
            JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.put("ReferralName", contactName);
                jsonObject.put("ReferralEmailAddress", contactEmail);
                jsonObject.put("ReferralMobileNumber", contactNumber);
                jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId() + "");
                jsonObject.put("ModuleID", moduleId + "");
                jsonObject.put("BroadcastID", broadcastId + "");
                // SelfApply is sent as the text "true" or "false"; ids are appended to "" so null
                // values are sent as "null".
                jsonObject.put("SelfApply", String.valueOf(isSelfApply));
            } catch (JsonException e1) {
                e1.printStackTrace();
            }
            // The task shows a progress loader with the localized requesting text and posts the
            // JSON to the referral endpoint; the task runs on the shared thread pool.
            ApiRequestTask thisTask = new ApiRequestTask(this, true, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), jsonObject, "https://api.example/api/recruitment/share-referral", 1, TAG);
            thisTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null, (String) null, (String) null);
            thisTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String responseMessage) {
                    try {
                        // A successful response only changes state for a self-apply; for a contact
                        // referral updateSelfApplyState(false) just reapplies the current
                        // visibility.
                        if (AppUtils.isSuccess(responseMessage))
                            updateSelfApplyState(isSelfApply);
                        // No error message means nothing is shown; a timeout message gets a long
                        // toast with the localized timeout text; any other message goes to
                        // ActivityUtils.showMessage.
                        if (TextUtils.isEmpty(AppUtils.getErrorMessage(responseMessage))) {

                        } else if (AppUtils.getErrorMessage(responseMessage).equalsIgnoreCase(ApplicationLoader.getAppContext().getResources().getString(R.string.api_connection_timeout))) {
                            Toast.makeText(RecruitmentDetailActivity.this, LanguagesKeySet.getInstance().getApp_operation_timeout(ApplicationLoader.getAppContext().getResources().getString(R.string.api_operation_timeout)), Toast.LENGTH_LONG).show();
                        } else {
                            ActivityUtils.showMessage(RecruitmentDetailActivity.this, AppUtils.getErrorMessage(responseMessage));

                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } else {
            Toast.makeText(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the broadcast row self-applied, matching both broadcast id and module id; failures are
     * only logged.
     */
    public final void markSelfApplied() {
        try {
            ContentValues values = new ContentValues();
            values.put("_isselfapplied", "true");
            getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=? AND _moduleid=?", new String[]{broadcastId, moduleId});
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Adds _viewcount only for an unread item, one above the current count: viewCount "10" puts
     * 11. A non-numeric or null count throws, is logged, and leaves values without the count.
     */
    public final void addViewCount(ContentValues values) {
        try {
            if (!isRead && !AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(viewCount) + 1))) {
                values.put("_viewcount", Integer.parseInt(viewCount) + 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * _isread is always written; the view count rides along only when addViewCount adds it, so a
     * read item's count is not raised again.
     */
    public final void markAsRead() {
        try {
            ContentValues values = new ContentValues();
            values.put("_isread", "true");
            RecruitmentDetailActivity.this.addViewCount(values);
            getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=? AND _moduleid=?", new String[]{broadcastId, moduleId});
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Renders the bound fields; empty counts and author keep whatever the layout shows, and an
     * empty link hides the view-source row.
     */
    public final void populateViews() {
        try {
            detailTitle.setText(title);

            String summaryWithStyles = description + "";
            // The description is loaded as HTML with no base URL; a null description shows the
            // text "null" because of the appended "".
            summaryWebView.loadDataWithBaseURL(null, summaryWithStyles, "text/html", "UTF-8", null);
            if (!TextUtils.isEmpty(likeCount)) {
                likeCountView.setText(AppUtils.formatCount(likeCount));
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountView.setText(AppUtils.formatCount(viewCount));
            }
            if (!TextUtils.isEmpty(shareCount)) {
                likeShareView.setText(AppUtils.formatCount(shareCount));
            }
            if (!TextUtils.isEmpty(by)) {
                detailBy.setText(by);
            }

            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            if (isLiked) {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeCountView.setTextColor(getResources().getColor(R.color.colorBlack));
                isLiked = true;
            }
            // Every render marks the row read, updates self-apply visibility and refreshes the
            // menu so share and like reflect the new fields.
            RecruitmentDetailActivity.this.markAsRead();

            updateSelfApplyVisibility();

            refreshOptionsMenu();

            // A read action is recorded only for a non-archived item, but the tracking event is
            // sent in every case.
            if (universal != null && !universal.getIsArchived())
                AppFlags.recordAction(broadcastId, moduleId, category, Actions.getInstance().getRead(),"");
            ActionTracker.send(ActionTracker.buildEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));
            toolbarTitle.setText(AppUtils.getModuleName(moduleId));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A null count is treated as "0", so the first share shows "1"; a non-numeric count makes
     * Integer.parseInt throw out of this method, since it has no try.
     */
    public final void incrementShareCount() {
        if (shareCount == null) shareCount = "0";
        if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(shareCount) + 1)))
            shareCount = String.valueOf(Integer.parseInt(shareCount) + 1);
        ContentValues values = new ContentValues();
        values.put("_sharing", "true");
        values.put("_sharecount", shareCount);
        // Unlike markAsRead, this update matches on _broadcastid alone; it also sets _sharing to
        // "true" and switches the share view to its focused icon.
        getContentResolver().update(BroadcastContract.CONTENT_URI, values, "_broadcastid=?", new String[]{broadcastId});
        likeShareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_share_focused, 0, 0, 0);
        likeShareView.setText(shareCount);
        likeShareView.setTextColor(getResources().getColor(R.color.colorBlack));
        if (universal != null && !universal.getIsArchived())
            AppFlags.recordAction(broadcastId, moduleId, category, Actions.getInstance().getShare(),"");
    }

    /**
     * Explains how the selected contact is used before any contact is read. OK opens the picker
     * when READ_CONTACTS is held, otherwise requests it through the launcher; CANCEL dismisses the
     * dialog held in the dialog field.
     */
    public final void showContactWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecruitmentDetailActivity.this, R.style.AlertDialogTheme);
        builder.setMessage(LanguagesKeySet.getInstance().getApp_contact_warning("selected will be used by the concerned admins for communication regarding recruitment activities only."));
        // Not cancelable, so back or an outside tap cannot close it; the user has to pick OK or
        // CANCEL.
        builder.setCancelable(false);
        builder.setTitle(LanguagesKeySet.getInstance().getApp_important("Important!"));
        builder.setPositiveButton(LanguagesKeySet.getInstance().getApp_ok("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (hasContactsPermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 2512);
                } else
                    PermissionManager.getInstance().requestPermission(RecruitmentDetailActivity.this, Manifest.permission.READ_CONTACTS, contactsPermissionLauncher);
            }
        });
        builder.setNeutralButton(LanguagesKeySet.getInstance().getApp_cancel("CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (RecruitmentDetailActivity.this.dialog != null) {
                    RecruitmentDetailActivity.this.dialog.dismiss();
                    RecruitmentDetailActivity.this.dialog = null;
                }
            }
        });
        // Any earlier dialog still held in the field is dismissed first, so repeated taps do not
        // stack warning dialogs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only once shown, so getButton is called after show() to
        // recolor them.
        if (dialog != null) {
            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            neutralButton.setBackgroundColor(Color.TRANSPARENT);
            neutralButton.setTextColor(Color.GRAY);
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(Color.BLACK);
        }
    }

    /**
     * Reads the current grant state each time, so a permission granted in system settings is
     * picked up on the next tap.
     */
    public final boolean hasContactsPermission() {
        return (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
    }

    /**
     * Handles the READ_CONTACTS result: a grant starts the contact picker with request code 2512,
     * a denial is handed to PermissionManager.handleResult, which reports how to react through its
     * request code.
     */
    public final void initPermissionLauncher() {
        contactsPermissionLauncher = registerForActivityResult(new PermissionContract(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object resultValue) {
                // The launcher's result arrives as an Object and is cast to Boolean; a null value
                // would fail the unboxing in the if below.
                onPermissionResult((Boolean) resultValue);

            }

            public void onPermissionResult(Boolean resultValue) {
                if (resultValue) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 2512);
                } else {
                    PermissionManager.getInstance().handleResult(resultValue, new PermissionResultListener() {
                        @Override
                        public void onResult(ArrayList permissions, ArrayList visitedPermissions, ArrayList grantedPermissions, int requestCode) {
                            // 101010: rationale should be shown, 202020: denied with "don't ask again"
                            if (requestCode == 101010) {
                                AppUtils.showPermissionDialog(RecruitmentDetailActivity.this, false, (String[]) permissions.toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onAccept() {
                                        // Accepting the rationale requests the first permission in
                                        // the list again through the same launcher, restarting
                                        // this flow.
                                        PermissionManager.getInstance().requestPermission(RecruitmentDetailActivity.this, (String) permissions.get(0), contactsPermissionLauncher);
                                    }

                                    @Override
                                    public void onDecline() {

                                    }
                                });
                            } else if (requestCode == 202020) {
                                // When asking again is blocked, the dialog lists the still-denied
                                // permissions and accepting opens this app's system settings page,
                                // since the permission can then only be granted there.
                                AppUtils.showPermissionDialog(RecruitmentDetailActivity.this, true, (String[]) PermissionManager.getInstance().getDeniedPermissions(RecruitmentDetailActivity.this, permissions).toArray(new String[0]), new PermissionCallback() {
                                    @Override
                                    public void onAccept() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDecline() {

                                    }
                                });
                            }
                        }

                    });
                }
            }
        });

    }

    /**
     * Static accessors expose the activity's fields and methods to other code; the like listener
     * reads category, ids, title and the like view through them.
     */
    public static boolean hasContactsPermission(RecruitmentDetailActivity activity) {
        return activity.hasContactsPermission();
    }

    public static Universal getUniversal(RecruitmentDetailActivity activity) {
        return activity.universal;
    }

    public static String getBroadcastId(RecruitmentDetailActivity activity) {
        return activity.broadcastId;
    }

    public static AppCompatTextView getLikeCountView(RecruitmentDetailActivity activity) {
        return activity.likeCountView;
    }

    public static String getTitleText(RecruitmentDetailActivity activity) {
        return activity.title;
    }

    public static String getCategory(RecruitmentDetailActivity activity) {
        return activity.category;
    }

    public static boolean isFromNotificationFlag(RecruitmentDetailActivity activity) {
        return activity.isFromNotification;
    }

    public static AlertDialog getDialog(RecruitmentDetailActivity activity) {
        return activity.dialog;
    }

    /**
     * Replaces the dialog reference that showContactWarningDialog and its CANCEL button dismiss,
     * without dismissing the old one.
     */
    public static AlertDialog setDialog(RecruitmentDetailActivity activity, AlertDialog alertDialog) {
        activity.dialog = alertDialog;
        return alertDialog;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(RecruitmentDetailActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static void applySelfAppliedState(RecruitmentDetailActivity activity, boolean isSelfApplied) {
        activity.updateSelfApplyState(isSelfApplied);
    }

    public static String getTag() {
        return TAG;
    }

    public static String getModuleId(RecruitmentDetailActivity activity) {
        return activity.moduleId;
    }

    public static void startReferral(RecruitmentDetailActivity activity, boolean isSelfApply) {
        activity.sendReferral(isSelfApply);
    }

    public static void openWebLink(RecruitmentDetailActivity activity) {
        activity.openWebLink();
    }

    public static boolean isLiked(RecruitmentDetailActivity activity) {
        return activity.isLiked;
    }

    /**
     * Sets only the flag; the like icon, count and stored row are not touched until the next
     * render or toggle.
     */
    public static boolean setLiked(RecruitmentDetailActivity activity, boolean isLike) {
        activity.isLiked = isLike;
        return isLike;
    }

    public static String getLikeCountValue(RecruitmentDetailActivity activity) {
        return activity.likeCount;
    }

    /**
     * Sets the in-memory count only; it is written to the database on the next like toggle.
     */
    public static String setLikeCountValue(RecruitmentDetailActivity activity, String likeCount) {
        activity.likeCount = likeCount;
        return likeCount;
    }

    public static boolean isFromNotificationCenterFlag(RecruitmentDetailActivity activity) {
        return activity.isFromNotificationCenter;
    }

    public static ActivityResultLauncher getPermissionLauncher(RecruitmentDetailActivity activity) {
        return activity.contactsPermissionLauncher;
    }
}
