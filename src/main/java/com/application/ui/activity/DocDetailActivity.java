/*
 * Shows one document broadcast, taken from the intent's "universal_object" parcel, with its stats,
 * language variants and actions, and downloads and opens its file. onCreate runs a fixed chain:
 * bind views, read extras, merge the parcel with the newest local database row, fill the views
 * (which may start a download), then wire listeners. The file fields (remoteUrl, remoteUrlPath,
 * fileSize, language) are shared state that the download, open, language-chip and default-file
 * code all read. Likes, reads, views and shares are written to the local content provider, queued
 * through AppFlags and sent to EventTracker, so the screen, the stored row and the queued actions
 * stay in step.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.ChipsLayout;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AlertType;
import unnamed.AppFlags;
import unnamed.TargetedContract;
import unnamed.TargetedFileContract;
import unnamed.MobcastContract;
import unnamed.ActivityUtils;
import unnamed.TrainingContract;
import unnamed.ThemeHelper;
import unnamed.MobcastFileContract;
import unnamed.TrainingFileContract;
import unnamed.PermissionHelper;
import unnamed.Logger;
import unnamed.FileDetailsTask;
import unnamed.Analytics;
import unnamed.BroadcastContract;
import unnamed.EventTracker;
import unnamed.FileOpener;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.DownloadTask;

/**
 * Uses the parent's toolbar, comment badge, share helpers and permission callbacks, and adds the
 * document views, download handling and language switching.
 */
public class DocDetailActivity extends CommentsActivity {

	/**
	 * Set to this activity in bindViews; loadUniversalData queries through it, so bindViews must
	 * run first.
	 */
	private Context context;
	private FrameLayout croutonContainer;
	private SwipeRefreshLayout swipeRefreshLayout;
	// ui views
	private AppCompatTextView titleTextView, byTextView, summaryTextView, viewCountTextView,fileNameTextView,fileDetailTextView;
	private AppCompatTextView languageHeaderTextView, likeTextView, linkTextView;
	private AppCompatButton downloadButton,actionButton;
	private ImageView imageView;
	private RelativeLayout contentLayout;
	private NestedScrollView scrollView;
	private LinearLayout languageLayout,viewSourceLayout;
	private FrameLayout rootFrameLayout;
	private FlowLayout languageFlowLayout;

	// file details
	private String remoteUrl, thumbnailUrlPath, thumbnailUrl, category;
	/**
	 * Local path of the currently selected language's file; fileExists checks it to choose between
	 * downloading and opening.
	 */
	private String remoteUrlPath;
	private String title, description;
	/**
	 * Taken from the first file only; the view that shows it is hidden in populateViews.
	 */
	private String pageCount;
	/**
	 * Kept as strings because they come from the parcel, the database and the network; the like
	 * toggle parses likeCount, so it must be numeric for that handler to work.
	 */
	private String likeCount, viewCount;
	private String link;
	private String author;
	private String sentDate;
	private String sentTime;
	private String broadcastId, actionUrl;
	private String moduleId;
	private String fileId, fileName, fileSize, language;
	/**
	 * Seeded from the parcel, then overridden by the stored row; it decides whether read and view
	 * actions are sent.
	 */
	private boolean isRead = false;
	/**
	 * Per-file read state, updated from openFile's result each time the file is opened.
	 */
	private boolean isFileRead;
	/**
	 * Replaced by the intent's parcel in readIntentExtras; this empty default stays only when that
	 * extra is absent.
	 */
	private Universal universal = new Universal();
	private boolean isLiked = false;
	private boolean sharingEnabled = true;
	private boolean fromNotification;
	/**
	 * These four lists are parallel: index i of each describes the same file, and index i also
	 * matches the i-th language chip.
	 */
	private ArrayList<String> languages = new ArrayList<>();
	private ArrayList<String> remoteUrls = new ArrayList<String>();
	private ArrayList<String> remoteUrlPaths = new ArrayList<String>();
	private ArrayList<String> fileSizes = new ArrayList<String>();
	private Intent intent;
	private boolean fromNotificationCenter = false;
	private PermissionHelper permissionHelper;
    /**
     * Set only by the content-area tap, so a missing file triggers one download from that tap;
     * later taps fall through to the open branch.
     */
    private boolean downloadRequested = false;
    /**
     * Target of the action button, filled from actionUrl in populateViews.
     */
    private String webLink = "";
    private int themeIndex;
    private static final String TAG = DocDetailActivity.class.getSimpleName();

    /**
     * Each setup step below relies on fields set by the earlier ones, so the order matters; an
     * exception anywhere is logged and skips every later step, including analytics.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_detail);
		initToolbarViews();
		try {
			bindViews();
			initCommentViews();
			readIntentExtras();
			loadUniversalData();
			initPermissionHelper();
			setupLinkText();
			setupViews();
			playEntranceAnimation();
			setupRefreshColors();
			requestPermissions();
			loadFirstPage(universal, false);
			// The "FCM Clicked" event goes out only when opened from a notification; the "Open"
			// event and the click event go out on every launch, each labelled "<broadcastId> -
			// <title> - ...".
			if (MixPanel.getInstance() != null) {
				if (fromNotification) {
					MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked",
							null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", AppUtils.getModuleName(universal.getModuleID()), null);
				}
				MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "",
						null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", AppUtils.getModuleName(universal.getModuleID()), null);
				MixPanel.getInstance().broadcast_click_event(universal.getTitle(), AppUtils.getModuleName(universal.getModuleID()));
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * Runs the default back handling first, then asks AppUtils to open the parent screen, which
	 * receives the notification flags, category, module and item.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			AppUtils.openParentScreen(fromNotification, fromNotificationCenter, category, this, BroadcastRecyclerActivity.class, moduleId, universal);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * Applies the saved theme to the activity, toolbar and author line.
	 */
	private void requestPermissions() {
		try {
			ThemeHelper.getInstance(this).applyTheme(this, this, toolbar, byTextView);
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * Asks for storage write permission without forcing acceptance; the result comes back through
	 * the onPermission* callbacks below.
	 */
	private void initPermissionHelper() {
		try {
			permissionHelper = PermissionHelper.getInstance(this);
			permissionHelper.setForceAccepting(false).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * Downloads the selected file and shows the download button while it runs. The callback hides
	 * it only when the task reports success and the file is on disk; otherwise it stays visible
	 * with a retry toast. Offline, nothing starts and an alert is shown. fileSize must parse as a
	 * long; a null or non-numeric size throws and is logged.
	 */
	private void startDownload() {
		try {
			if (AppUtils.isNetworkAvailable()) {
				DownloadTask downloadTask = new DownloadTask(this, false, false, remoteUrl, remoteUrlPath, 3, Long.parseLong(fileSize), TAG);
				downloadTask.execute();
				downloadButton.setVisibility(View.VISIBLE);
				downloadTask.setCallback(new DownloadTask.Callback() {
					@Override
					public void onComplete(boolean isDownloadComplete) {
						if (isDownloadComplete && fileExists(remoteUrlPath)) {
							downloadButton.setVisibility(View.GONE);
						} else {
							downloadButton.setVisibility(View.VISIBLE);

							ActivityUtils.showToast(DocDetailActivity.this, LanguagesKeySet.getInstance()
									.getApp_please_download_again_by_clicking_download(getResources().getString(R.string.file_download)));
						}
					}
				});
			} else {
				AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_file_not_available(getResources().getString(R.string.file_not_available)), AlertType.ALERT);
			}
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * Downloads the file of a newly picked language. On success it updates default-file flags,
	 * redraws the chips and shows the new file name. There is no try here, so a non-numeric
	 * fileSize throws to the chip click that called it.
	 */
	private void fetchFileDetails() {
		if (AppUtils.isNetworkAvailable()) {
			DownloadTask downloadTask = new DownloadTask(this, false, false, remoteUrl, remoteUrlPath, 3, Long.parseLong(fileSize), TAG);
			downloadTask.execute();
			downloadTask.setCallback(new DownloadTask.Callback() {
				@Override
				public void onComplete(boolean isDownloadComplete) {
					if (isDownloadComplete && !TextUtils.isEmpty(remoteUrlPath)) {
						markDefaultFile();
						highlightSelectedLanguage();
						fileNameTextView.setText(AppUtils.getFileName(remoteUrlPath));
					}
				}
			});
		} else {
			AppUtils.showCrouton(this, croutonContainer, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), AlertType.ALERT);
		}
	}

	/**
	 * Reads the item id, category, notification flags and module from the intent. If the parcel is
	 * present, its ids replace the extras. Without it the activity is finished, but finish() does
	 * not stop onCreate's later steps.
	 */
	private void readIntentExtras() {
		intent = getIntent();
		if (intent != null) {
			try {
				broadcastId = intent.getStringExtra("id");
				// Prefixing "" turns a missing category into the string "null", so later
				// equalsIgnoreCase calls on category never hit a null receiver.
				category = "" + intent.getStringExtra("category");
				fromNotification = intent.getBooleanExtra("isFromNotification", false);
				fromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);
				try {
					moduleId = intent.getStringExtra("moduleId");
				} catch (Exception exp) {
					Logger.logException(TAG, exp);
				}
				if (intent.hasExtra("universal_object")) {
					universal = intent.getParcelableExtra("universal_object");
					broadcastId = universal.getBroadcastID();
					moduleId = universal.getModuleID();
				} else {
					finish();
					ActivityUtils.exitAnimation(this);
				}
				// Runs whether or not the parcel was found; onPermissionsGranted calls this method
				// again, which repeats it along with the "comingfrom" screen event.
				setupToolbar(moduleId);
				if (intent.hasExtra("comingfrom")) {
					int comingfrom = intent.getIntExtra("comingfrom", 0);
					if (MixPanel.getInstance() != null) {
						MixPanel.getInstance().screenVisitedDetails(moduleId, universal, comingfrom);
					}
				}
			} catch (Exception e) {
				Logger.logException(TAG, e);
				finish();
				ActivityUtils.exitAnimation(this);
			}
		}
	}

	/**
	 * Builds the share sheet. The body is the title, a blank line, the description, two blank
	 * lines, then the share_advertisement string, and the parent's addShareItems adds the targets.
	 */
	public ShareDialog createShareDialog() {
		String body = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
		return addShareItems(new ShareDialog.ShareDialogBuilder(this)
				.grid()
				.title("Share To "), body)
				.limit(R.integer.bs_initial_grid_row).build();
	}

	/**
	 * Copies the parcel into fields, then lets the newest stored row for this module and item
	 * override the counts and flags. It ends by filling the views. moduleId and broadcastId must
	 * already be set by readIntentExtras for the query to match.
	 */
	private void loadUniversalData() {
		if (universal != null) {
			title = universal.getTitle();
			description = universal.getDescription();
			isLiked = universal.getIsLike();
			sharingEnabled = universal.getIsSharingEnabled();
			commentsEnabled = universal.getIsCommentEnabled();
			likeCount = universal.getLikeCount();
			viewCount = universal.getViewCount();
			link = universal.getLink();
			author = universal.getBy();
			sentDate = universal.getSentDate();
			sentTime = universal.getSentTime();
			isRead = universal.getIsRead();
			actionUrl = universal.getActionURL();
			ArrayList<FileInfo> mArrayListFileInfo = universal.getmArrayListFileInfo();
			if (mArrayListFileInfo != null) {
				// Null entries are skipped, so the parallel lists stay aligned with each other but
				// not with the parcel's list; with entries [A, null, B], B sits at index 1.
				for (int i = 0; i < mArrayListFileInfo.size(); i++) {
					FileInfo fileInfo = mArrayListFileInfo.get(i);
					if (fileInfo != null) {
						remoteUrls.add(fileInfo.getRemoteURL());
						remoteUrlPaths.add(fileInfo.getRemoteURLPath());
						fileSizes.add(fileInfo.getSize());
						languages.add(fileInfo.getLanguage());
						// The first entry is the default selection; its id, name, thumbnail and
						// page count are read only here and not updated on a language switch.
						if (i == 0) {
							fileId = fileInfo.getFileID();
							remoteUrlPath = fileInfo.getRemoteURLPath();
							remoteUrl = fileInfo.getRemoteURL();
							language = fileInfo.getLanguage();
							fileSize = fileInfo.getSize();
							thumbnailUrlPath = fileInfo.getThumbnailURLPath();
							thumbnailUrl = fileInfo.getThumbnailURL();
							fileName = fileInfo.getName();
							pageCount = fileInfo.getPageCount();
							isFileRead = fileInfo.getIsRead();
						}
					}
				}
			}
			// Sorted "_id DESC" so that, with several matching rows, get(0) below is the newest
			// one.
			Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{String.valueOf(moduleId), String.valueOf(broadcastId)}, "_id DESC");
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<Universal> universals = Universal.retrieveFromDatabase(cursor);
				if (universals.size() > 0) {
					Universal universal1 = universals.get(0);
					likeCount = universal1.getLikeCount();
					viewCount = universal1.getViewCount();
					isRead = universal1.getIsRead();
					isLiked = universal1.getIsLike();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			populateViews();
		}
	}

	private void bindViews() {
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		languageLayout = (LinearLayout) findViewById(R.id.fragmentDocDetailLanguageLayout);
		languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentDocDetailLanguageFlowLayout);
		languageHeaderTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLanguageHeaderTv);
		downloadButton = (AppCompatButton) findViewById(R.id.fragmentDocDetailDownloadBtn);
		titleTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailTitleTv);
		byTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailByTv);
		summaryTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailSummaryTv);
		viewCountTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailViewTv);
		likeTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLikeTv);
		fileDetailTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailFileDetailIv);
		fileNameTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailFileNameIv);
		imageView = (ImageView) findViewById(R.id.fragmentDocDetailImageIv);
		contentLayout = (RelativeLayout) findViewById(R.id.fragmentDocDetailRelativeLayout);
		linkTextView = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLinkTv);
		viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentDocDetailViewSourceLayout);
		scrollView = (NestedScrollView) findViewById(R.id.fragmentDocScrollView);
		actionButton = (AppCompatButton) findViewById(R.id.btn_content_action);
		rootFrameLayout = (FrameLayout) findViewById(R.id.activityDocDetailFrameLayout);
		context = this;
        themeIndex = ApplicationLoader.getInstance().getPreferences().getThemeIndex();
    }

	/**
	 * Fills the source link text from an HTML resource and sets the toolbar icons for the current
	 * like and hidden-stats state.
	 */
	private void setupLinkText() {
		linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
		updateToolbarIcons(category, isLiked, universal.getHideStatsView());
	}

	/**
	 * Opens the in-app web view for url; the extra named "moduleId" carries broadcastId.
	 */
	private void openWebViewActivity(String url) {
		try {
			Intent newIntent = new Intent(this, WebViewActivity.class);
			newIntent.putExtra("category", category);
			newIntent.putExtra("moduleId", broadcastId);
			newIntent.putExtra("activityTitle", "open");
			newIntent.putExtra("link", url);
			startActivity(newIntent);
			ActivityUtils.enterAnimation(this);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * Pull-to-refresh work: shows the spinner if it is not already shown and fetches fresh counts.
	 * The callback saves and displays them before stopping the spinner; offline, the spinner
	 * simply stops.
	 */
	private void fetchRemoteData() {
		if (AppUtils.isNetworkAvailable()) {
			if (!swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(true);
			}
			FileDetailsTask fileDetailsTask = new FileDetailsTask(this, broadcastId, category, TAG);
			fileDetailsTask.execute();
			fileDetailsTask.setCallback(new FileDetailsTask.Callback() {
				@Override
				public void onComplete(String broadCastCount, String likeCount) {
					updateCounts(broadCastCount, likeCount);
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void playEntranceAnimation() {
		try {
			YoYo.with(Techniques.ZoomIn)
					.duration(500)
					.playOn(contentLayout);
		} catch (Exception exception) {
			Logger.logMessage(TAG, exception.toString());
		}
	}

	/**
	 * Fills every view from the fields. It also starts a download when the file is missing, marks
	 * the item read, and records the read action. The whole body shares one try, so an exception
	 * stops the rest, including the read action and toolbar title.
	 */
	private void populateViews() {
		try {
			updateToolbarIcons(category, isLiked, universal.getHideStatsView());
			titleTextView.setText(title);
			summaryTextView.setText(description);
			if (!TextUtils.isEmpty(likeCount)) {
				likeTextView.setText(AppUtils.normalizeCount(likeCount));
			}
			if (!TextUtils.isEmpty(viewCount)) {
				viewCountTextView.setText(AppUtils.normalizeCount(viewCount));
			}
			if (!TextUtils.isEmpty(author)) {
				byTextView.setText(author);
			}
			// The source row is only hidden, never re-shown, since this method assumes a fresh
			// layout.
			if (TextUtils.isEmpty(link)) {
				viewSourceLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(fileName)) {
				fileNameTextView.setText(fileName);
			} else {
				fileNameTextView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(pageCount)) {
				fileDetailTextView.setText(pageCount);
			}
			fileDetailTextView.setVisibility(View.GONE);
			if (isLiked) {
				likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
				likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
			    isLiked = true;
			}
			// Targeted notifications and items flagged to hide stats never show the like and view
			// counters.
			if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
				likeTextView.setVisibility(View.GONE);
				viewCountTextView.setVisibility(View.GONE);
			}
			// Chips are shown only with two or more files; a single file needs no language choice.
			if (languages != null && languages.size() > 1) {
				populateLanguageChips(languages);
			} else {
				languageLayout.setVisibility(View.GONE);
			}
			// Starts the download as soon as the screen opens if the file is not on disk, without
			// setting downloadRequested.
			if (!fileExists(remoteUrlPath) && !downloadRequested) {
                startDownload();
            }
			if (!TextUtils.isEmpty(actionUrl)) {
				actionButton.setVisibility(View.VISIBLE);
				// "page@@Open" splits into webLink "page" and label "Open". With limit -1 a
				// trailing empty part is kept, so "page@@" gives an empty label, and any text
				// after a second "@@" is ignored.
				if (actionUrl.contains("@@")) {
					String[] actionUrlArray = actionUrl.split("@@", -1);
					webLink = actionUrlArray[0];
					actionButton.setText("" + actionUrlArray[1]);
				} else {
					webLink = actionUrl;
					actionButton.setText("Read More");
				}
			} else {
				actionButton.setVisibility(View.GONE);
			}
			markAsRead();
			updateToolbarCounts();
			// Archived items never queue a read action; shouldSendReadAction decides from isRead.
			// The EventTracker event below is sent either way.
			if (universal != null && !universal.getIsArchived() && shouldSendReadAction(isRead)) {
				AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getRead(), "");
			}
			EventTracker.track(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));
			toolbarTitle.setText(AppUtils.getModuleName(moduleId));
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * Adds one chip per language, in list order, so chip i is child i of the flow layout;
	 * highlightSelectedLanguage depends on that. A tap on a language other than the current one
	 * selects the file at the same index and downloads it.
	 */
	private void populateLanguageChips(ArrayList<String> languages) {
		languageLayout.setVisibility(View.VISIBLE);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 2, 2);
		for (int i = 0; i < languages.size(); i++) {
			ChipsLayout chipsLayout = new ChipsLayout(this);
			// The current language gets the done icon and the others the download icon; languages
			// are compared ignoring case.
			chipsLayout.setDrawable(languages.get(i).equalsIgnoreCase(language) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
			chipsLayout.setText(languages.get(i));
			chipsLayout.setLayoutParams(params);
			// Copied to a final local so each listener keeps its own index.
			final int position = i;
			chipsLayout.getChipLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!languages.get(position).equalsIgnoreCase(language)) {
						language = languages.get(position);
						selectLanguageAt(position);
						fetchFileDetails();
					}
				}
			});
			languageFlowLayout.addView(chipsLayout);
		}
	}

	private void setupDownloadButton() {
		try {
			applyButtonTheme(downloadButton);
		} catch (Exception exp) {
			Logger.logMessage(TAG, exp.toString());
		}
	}

	/**
	 * Registers every tap handler on the toolbar, content, source, like, download, back and action
	 * views. Like and share are ignored for archived items.
	 */
	private void setupClickListeners() {
		try {
			toolbarLikeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (universal != null && universal.getIsArchived()) {
							return;
						}
						likeTextView.performClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (universal != null && universal.getIsArchived()) {
							return;
						}
						// Goes through the activity's managed dialog, which reaches onCreateDialog
						// with id 0.
						DocDetailActivity.this.showDialog(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Reloads the first comments page with the flag set to true, unlike the false used in
			// onCreate.
			commentBadgeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						loadFirstPage(universal, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The first tap on a missing file downloads it once. Every other tap records a view
			// action (at most when unread and not archived) and an event, then opens the file if
			// present or shows the download button. The file read state is updated in both cases.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!fileExists(remoteUrlPath) && !downloadRequested) {
						downloadRequested = true;
						startDownload();
					} else {
						if (universal != null && !universal.getIsArchived() && shouldSendViewAction(isRead)) {
							AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getView(), "");
							isRead = true;
						}
						EventTracker.track(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getView(), broadcastId, title));
						if (fileExists(remoteUrlPath)) {
							// Passes a fixed document MIME type and a preferred app package to
							// FileOpener.
							FileOpener.open(DocDetailActivity.this, remoteUrlPath, "application/msword", "com.microsoft.office.officehubrow");
						} else {
							downloadButton.setVisibility(View.VISIBLE);
						}
						isFileRead = openFile(universal, fileId, fileName, isFileRead, "doc");
					}
				}
			});
			viewSourceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openWebViewActivity(link);
					AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getLink(), "");
				}
			});
			// Toggles the like. It adjusts the count, writes the flag and count to the stored row,
			// updates the icon and colour, and queues or removes the like action. "5" becomes "6"
			// on like. On unlike "0" stays "0", because negatives are clamped. A non-numeric
			// likeCount throws before any state changes and is logged.
			likeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (universal != null && universal.getIsArchived()) {
							return;
						}
						if (!isLiked) {
							if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) + 1))) {
								likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
							}
							ContentValues values = new ContentValues();
							values.put("_moduleid", universal.getModuleID());
							values.put("_broadcastid", universal.getBroadcastID());
							values.put("_islike", String.valueOf(true));
							values.put("_likecount", likeCount);
							AsyncDbManager.getInstance().insertOrUpdate(DocDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
							isLiked = true;
							likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
							likeTextView.setText(likeCount);
							likeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
							AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
							EventTracker.track(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getLike(), broadcastId, title));
							showLikeAnimation(DocDetailActivity.this, R.drawable.bitmap_item_like_done);
						} else {
							if (isLiked) {
								if (!AppUtils.isNullOrEmpty(String.valueOf(Integer.parseInt(likeCount) - 1))) {
									likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1);
								}
								ContentValues values = new ContentValues();
								values.put("_moduleid", universal.getModuleID());
								values.put("_broadcastid", universal.getBroadcastID());
								values.put("_islike", String.valueOf(false));
								values.put("_likecount", likeCount);
								AsyncDbManager.getInstance().insertOrUpdate(DocDetailActivity.this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
								isLiked = false;
								likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
								likeTextView.setText(likeCount);
								likeTextView.setTextColor(getResources().getColor(R.color.item_activity_color));
								AppFlags.removeAction(broadcastId, moduleId, category, Actions.getInstance().getLike(), "");
							}
						}
						// Keeps the toolbar like icon in step with the inline counter after either
						// branch.
						if (isLiked) {
							toolbarLikeIcon.setImageResource(R.drawable.ic_liked);
						} else {
							toolbarLikeIcon.setImageResource(R.drawable.ic_like);
						}
						updateToolbarCounts();
					} catch (Exception e) {
						Logger.logException(TAG, e);
					}
				}
			});
			downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startDownload();
				}
			});
			// Finishes with the exit animation and then also runs onBackPressed, which opens the
			// parent screen.
			toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
					ActivityUtils.exitAnimation(DocDetailActivity.this);
					onBackPressed();
				}
			});
			// Opens webLink only when online; the action-button action is queued even when
			// offline.
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (!AppUtils.isNetworkAvailable()) {
							ActivityUtils.showToast(DocDetailActivity.this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
						} else {
						    openWebViewActivity(webLink);
						}
						AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getActionButtonClicked(), "");
					} catch (Exception e) {
						Logger.logException(TAG, e);
					}
				}
			});
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	private void setupRefreshColors() {
		// Sets the five colours the refresh spinner cycles through.
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"),
				Color.parseColor("#FFCD00"),
				Color.parseColor("#8F46AD"),
				Color.parseColor("#02B86B"),
				Color.parseColor("#008CED"));
	}

	private void setupRefreshListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	/**
	 * Runs after loadUniversalData has filled the views, so listeners are attached only once
	 * content is shown.
	 */
	private void setupViews() {
		setupDownloadButton();
		setupClickListeners();
		initBaseListeners();
		setupRefreshListener();
	}

	private void refreshData() {
		fetchRemoteData();
	}

	/* Marks the file of the selected language as the default file of this broadcast
	   and clears the default flag on the other files.
	 */
	private void markDefaultFile() {
		// The clear runs before the set. Reversing them would clear the flag just set and leave no
		// default file. Any category other than "mobcast" or "TargetedNotification" uses the
		// training tables.
		if (category.equalsIgnoreCase("mobcast")) {
			ContentValues fileValuesFalse = new ContentValues();
			fileValuesFalse.put("_mobcast_file_is_default", "false");
			getContentResolver().update(MobcastFileContract.CONTENT_URI, fileValuesFalse, "_mobcast_id=?", new String[]{broadcastId});

			ContentValues fileValuesTrue = new ContentValues();
			fileValuesTrue.put("_mobcast_file_is_default", "true");
			getContentResolver().update(MobcastFileContract.CONTENT_URI, fileValuesTrue, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{broadcastId, language});
		} else if (category.equalsIgnoreCase("TargetedNotification")) {
			ContentValues fileValuesFalse = new ContentValues();
			fileValuesFalse.put("_target_file_is_default", "false");
			getContentResolver().update(TargetedFileContract.CONTENT_URI, fileValuesFalse, "_target_id=?", new String[]{broadcastId});

			ContentValues fileValuesTrue = new ContentValues();
			fileValuesTrue.put("_target_file_is_default", "true");
			getContentResolver().update(TargetedFileContract.CONTENT_URI, fileValuesTrue, "_target_id=?  AND _target_file_lang=?", new String[]{broadcastId, language});
		} else {
			ContentValues fileValuesFalse = new ContentValues();
			fileValuesFalse.put("_training_file_is_default", "false");
			getContentResolver().update(TrainingFileContract.CONTENT_URI, fileValuesFalse, "_training_id=?", new String[]{broadcastId});

			ContentValues fileValuesTrue = new ContentValues();
			fileValuesTrue.put("_training_file_is_default", "true");
			getContentResolver().update(TrainingFileContract.CONTENT_URI, fileValuesTrue, "_training_id=?  AND _training_file_lang=?", new String[]{broadcastId, language});
		}
	}

	/**
	 * Stores fresh counts from FileDetailsTask in the table for the category and shows them. A
	 * null argument leaves that count alone. Unlike markDefaultFile, an unknown category skips the
	 * database and only updates the text.
	 */
	private void updateCounts(String viewCount, String likeCount) {
		if (viewCount != null) {
			ContentValues countValues = new ContentValues();
			if (category.equalsIgnoreCase("mobcast")) {
				countValues.put("_mobcast_view_count", viewCount);
				getContentResolver().update(MobcastContract.CONTENT_URI, countValues, "_mobcast_id=?", new String[]{broadcastId});
			} else if (category.equalsIgnoreCase("TargetedNotification")) {
				countValues.put("_target_view_count", viewCount);
				getContentResolver().update(TargetedContract.CONTENT_URI, countValues, "_target_id=?", new String[]{broadcastId});
			} else if (category.equalsIgnoreCase("training")) {
				countValues.put("_training_view_count", viewCount);
				getContentResolver().update(TrainingContract.CONTENT_URI, countValues, "_training_id=?", new String[]{broadcastId});
			}
			viewCountTextView.setText(viewCount);
		}
		if (likeCount != null) {
			ContentValues countValues = new ContentValues();
			if (category.equalsIgnoreCase("mobcast")) {
				// The like count is stored in the "_seen_no" column of each table.
				countValues.put("_mobcast_seen_no", likeCount);
				getContentResolver().update(MobcastContract.CONTENT_URI, countValues, "_mobcast_id=?", new String[]{broadcastId});
			} else if (category.equalsIgnoreCase("TargetedNotification")) {
				countValues.put("_target_seen_no", likeCount);
				getContentResolver().update(TargetedContract.CONTENT_URI, countValues, "_target_id=?", new String[]{broadcastId});
			} else if (category.equalsIgnoreCase("training")) {
				countValues.put("_training_seen_no", likeCount);
				getContentResolver().update(TrainingContract.CONTENT_URI, countValues, "_training_id=?", new String[]{broadcastId});
			}
			// Updates the field so a later like toggle counts from the server value.
			this.likeCount = likeCount;
			likeTextView.setText(likeCount);
		}
	}

	/**
	 * Called from the download callback, so the chip redraw is posted to the main thread. The
	 * first case-insensitive match wins: all chips are reset to the download icon, then that one
	 * gets the done icon. With no match nothing changes.
	 */
	private void highlightSelectedLanguage() {
		try {
			ActivityUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					int selectedPosition = -1;
					for (int i = 0; i < languages.size(); i++) {
						if (language.equalsIgnoreCase(languages.get(i))) {
							selectedPosition = i;
							break;
						}
					}
					if (selectedPosition != -1) {
						// Assumes the flow layout holds exactly the chips added in
						// populateLanguageChips, in the same order as languages.
						for (int i = 0; i < languages.size(); i++) {
							((ChipsLayout) languageFlowLayout.getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
						}
						((ChipsLayout) languageFlowLayout.getChildAt(selectedPosition)).setDrawable(R.drawable.ic_language_done);
					}
				}
			});
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * Saves the read flag for this item. When the item was unread and opened from a notification
	 * or the notification centre, it also shows the view count plus one, so "12" is displayed as
	 * 13. A count that does not parse is logged by the inner catch, and the write still happens.
	 */
	private void markAsRead() {
		try {
			ContentValues values = new ContentValues();
			values.put("_isread", String.valueOf(true));
			values.put("_broadcastid", broadcastId);
			values.put("_moduleid", moduleId);
			try {
				if (!isRead) {
					if ((fromNotification || fromNotificationCenter) && (!TextUtils.isEmpty(viewCount))) {
						int newViewCount = Integer.parseInt(AppUtils.normalizeCount(viewCount)) + 1;
						viewCountTextView.setText(String.valueOf(newViewCount));
					}
				}
			} catch (Exception exp) {
				Logger.logException(TAG, exp);
			}
			AsyncDbManager.getInstance().insertOrUpdate(this, getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * index must be valid for all three parallel lists; the chip position guarantees this because
	 * the chips were built from the same filtered list.
	 */
	private void selectLanguageAt(int index) {
		remoteUrl = remoteUrls.get(index);
		remoteUrlPath = remoteUrlPaths.get(index);
		fileSize = fileSizes.get(index);
	}

	/**
	 * Forwards results to the permission helper, which reports back through the callbacks below.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		permissionHelper.onActivityForResult(requestCode);
	}

	@Override
	public void onPermissionsDenied(String[] permissions) {
		ActivityUtils.showToast(this, getString(R.string.permission_message_denied));
	}

	@Override
	public void onPermissionDenied(String permission) {
		ActivityUtils.showToast(this, getString(R.string.permission_message_denied));
	}

	/**
	 * Re-reads the intent extras once permission is granted; this repeats setupToolbar and the
	 * screen event, but the views are not refilled.
	 */
	@Override
	public void onPermissionsGranted(String[] permissions) {
		try {
			readIntentExtras();
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	@Override
	public void onPermissionRequestCancelled(String permission) {
	}

	@Override
	public void onPermissionsCheckComplete() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Analytics.trackScreen("Doc Detail", this);
		} catch (Exception exp) {
			Logger.logException(TAG, exp);
		}
	}

	/**
	 * Android calls this only the first time showDialog(0) runs in this activity and reuses the
	 * dialog afterwards, so the share action and event are recorded once per activity instance.
	 */
	@Override
	protected Dialog onCreateDialog(int i, Bundle bundle) {
		AppFlags.addAction(broadcastId, moduleId, category, Actions.getInstance().getShare(), "");
		EventTracker.track(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));
		return createShareDialog();
	}
}
