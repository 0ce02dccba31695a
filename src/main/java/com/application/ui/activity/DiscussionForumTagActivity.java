/*
 * Shows a screen where the user picks discussion-forum topic tags for one module as toggleable
 * chips, then saves the choice both locally and to a server. onCreate runs the setup steps in a
 * fixed order: labels, intent extras, view binding, toolbar, restoring the saved selection and
 * building chips, then click handlers. The shared selectedTags list records which tag ids are
 * picked; chip clicks, the reset button and the stored preference all read or change it, and the
 * save button sends it. After a successful save the screen either returns a result to its caller
 * or opens the forum screen, depending on the comingfrom extra.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.ResponseListener;
import com.application.beans.Tag;
import com.application.utils.ApplicationLoader;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import unnamed.BroadcastCommentManager;
import com.google.gson.JsonArray;
import unnamed.ActivityNavigator;
import unnamed.AppLog;
import unnamed.JsonRecord;
import unnamed.ApiFactory;
import unnamed.ColorResources;
import com.google.gson.JsonParser;
import unnamed.AppUtils;

public class DiscussionForumTagActivity extends BaseFontActivity {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    public static final String TAG = "DiscussionForumTagActivity";
    public Toolbar toolbar;
    public ImageView toolbarBackIv;

    public String title;
    public String moduleId;
    /**
     * Defaults to "0"; only the value "1", compared ignoring case, makes a successful save return
     * a result instead of opening the forum screen.
     */
    public String comingFrom = "0";
    /**
     * Stays null unless the TagList extra is present, in which case it should hold a JSON array of
     * tag objects; null means no chips are built. It is also forwarded unchanged to the forum
     * screen after saving.
     */
    public String tagList = null;

    public AppCompatTextView selectTv, resetTv, saveTv;
    public ChipGroup chipGroup;

    /**
     * Holds the selected tag ids as strings. It is filled from preferences in loadSelectedTags,
     * changed by chip clicks and reset, and joined for storage and the server request on save;
     * chip clicks add an id only when it is absent.
     */
    public ArrayList selectedTags = new ArrayList();

    public String latestLabel;
    public String trendingLabel;
    public String askQuestionLabel;
    public String attachmentLabel;
    public String maxAttachmentHint;
    public String selectTagsLabel;
    public String noResultsLabel;
    public String enterTextHint;
    public String searchHint;
    public String postLabel;
    public String searchLabel;
    public String selectTopicsLabel;
    public String resetLabel;
    public String saveLabel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_forum_tag);
        // The order matters: bindViews sets texts from the labels loaded first, setupToolbar and
        // loadSelectedTags need moduleId and tagList from the intent, loadSelectedTags styles the
        // bound views and adds chips to chipGroup, and setupListeners needs the back icon found in
        // setupToolbar as well as the bound buttons.
        initActivity();
        loadLabels();
        readIntentExtras();
        bindViews();
        setupToolbar();
        loadSelectedTags();
        setupListeners();
    }

    /**
     * Fetches localized strings from the LanguagesKeySet singleton, each getter receiving English
     * text along with its key; of these, bindViews applies the topics, reset and save labels.
     */
    public final void loadLabels() {
        latestLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_latest("Latest");
        trendingLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_trending("Trending");
        askQuestionLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_ask_question("Ask Question*");
        attachmentLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_attachment("Attachment");
        maxAttachmentHint = LanguagesKeySet.getInstance().getApp_discussion_forum_max_1_attachment_either_image_or_video("(Max 1 attachment either Image or Video)");
        selectTagsLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_select_tags("Select Tag(s)");
        noResultsLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_no_results_found("No result found");
        enterTextHint = LanguagesKeySet.getInstance().getApp_discussion_forum_placeholder_enter_text("Enter the Text");
        searchHint = LanguagesKeySet.getInstance().getApp_discussion_forum_placeholder_type_here_to_search("Type here to search");
        postLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_post("POST");
        searchLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_search("Search");
        selectTopicsLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_select_topics("Select Topics");
        resetLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_reset_selection("Reset Selection");
        saveLabel = LanguagesKeySet.getInstance().getApp_discussion_forum_save_and_proceed("Save & Proceed");
    }

    /**
     * Copies optional extras into fields; a missing extra keeps the field's default, so title and
     * moduleId stay null and comingFrom stays "0". The keys are case-sensitive, with "comingfrom"
     * in lower case and "TagList" in mixed case. Any exception is logged and leaves the remaining
     * fields unread.
     */
    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("title")) {
                    title = intent.getStringExtra("title");
                    AppLog.debug(TAG, "mTitle : " + title);
                }
                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                    AppLog.debug(TAG, "mModuleId : " + moduleId);
                }

                if (intent.hasExtra("comingfrom")) {
                    comingFrom = intent.getStringExtra("comingfrom");
                    AppLog.debug(TAG, "mComingFrom : " + comingFrom);
                }

                if (intent.hasExtra("TagList")) {
                    tagList = intent.getStringExtra("TagList");
                    AppLog.debug(TAG, "mTagList : " + tagList);
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
    }

    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            TextView toolbarTitleTv = findViewById(R.id.toolbarTitleTv);
            toolbarBackIv = findViewById(R.id.toolbarBackIv);

            // Uses the title extra when it is non-empty, otherwise asks AppUtils for a title
            // derived from moduleId.
            String titleText = !TextUtils.isEmpty(title) ? title : AppUtils.getModuleTitle(moduleId);
            toolbarTitleTv.setText(titleText);
            toolbarTitleTv.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));

            // A failure anywhere earlier in this block is logged and skips this call, so the
            // toolbar is then not registered as the action bar.
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
    }

    public final void setupListeners() {
        toolbarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts every chip back to the unselected look and close tag 0, matching the state
                // addChips gives unselected chips, so a later click on any chip selects it again.
                int j = chipGroup.getChildCount();
                for (int i = 0; i < j; i++) {
                    ((Chip) chipGroup.getChildAt(i)).setTextColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.capture_title_text_color));
                    ((Chip) chipGroup.getChildAt(i)).setChipBackgroundColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.divider_color));
                    ((Chip) chipGroup.getChildAt(i)).setTag(R.string.close, 0);
                    ((Chip) chipGroup.getChildAt(i)).setCloseIconEnabled(false);
                }

                if (MixPanel.getInstance() != null) {
                    MixPanel.getInstance().actionPerformed("Discussion Forum tag select Reset click", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                }

                // Clears the selection in memory only; the stored preference keeps the old ids
                // until the next save with at least one tag.
                selectedTags.clear();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection cannot be saved, so after a reset the user must pick at least
                // one chip before saving.
                if (selectedTags.size() > 0) {
                    // Stores ids joined by ",," locally but by "," for the server; for ids 12 and
                    // 7 that gives "12,,7" in preferences and "12,7" in the request body.
                    // loadSelectedTags splits on the same ",," separator.
                    String tagId = StringUtils.join(selectedTags, ",,");
                    // The preference is written before the request is sent, so the local selection
                    // is kept even when the server call later fails.
                    ApplicationLoader.getInstance().getPreferences().setDiscussionForumTagIds(moduleId, tagId);

                    JsonRecord data = ApiFactory.createSaveTagsBody(moduleId, StringUtils.join(selectedTags, ","));

                    ResponseListener l = new ResponseListener() {
                        @Override
                        public void onSuccessResponse(String response) {
                            AppUtils.dismissProgressDialog();
                            // Returning the original intent with RESULT_OK tells a caller that
                            // started this screen for a result that the save succeeded; any other
                            // comingFrom value opens the forum screen with the same title, module
                            // and tag list.
                            if (comingFrom.equalsIgnoreCase("1")) {
                                Intent _intent = getIntent();
                                setResult(RESULT_OK, _intent);
                            } else {
                                Intent intent = new Intent(DiscussionForumTagActivity.this, DiscussionForumActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("moduleId", moduleId);
                                intent.putExtra("TagList", tagList);
                                startActivity(intent);
                                if (MixPanel.getInstance() != null) {
                                    MixPanel.getInstance().actionPerformed("Discussion Forum Selected tag save", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                                }
                            }
                            // Both success branches close this screen and apply the exit
                            // transition.
                            finish();
                            ActivityNavigator.applyExitTransition(DiscussionForumTagActivity.this);
                        }

                        @Override
                        public void onFailureResponse(String failureMessage) {
                            // On failure the dialog is dismissed and the screen stays open with
                            // the current selection, so the user can save again.
                            AppUtils.dismissProgressDialog();
                        }
                    };

                    // 1 is the POST request method
                    BroadcastCommentManager.getInstance().sendRequest(DiscussionForumTagActivity.this, 1, "https://forum-host.example/api/discussion-forum/tags/save", data.toString(), true, "Saving...", l);

                } else {
                    // Shows a short toast with the localized prompt instead of sending anything.
                    Toast.makeText(DiscussionForumTagActivity.this, LanguagesKeySet.getInstance().getApp_discussion_forum_please_select_atleast_one_tag("Select at least one tag"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void bindViews() {
        try {
            selectTv = findViewById(R.id.disfortag_tv_select);
            selectTv.setText(selectTopicsLabel);
            resetTv = findViewById(R.id.disfortag_tv_reset);
            resetTv.setText(resetLabel);
            saveTv = findViewById(R.id.disfortag_tv_save);
            saveTv.setText(saveLabel);
            chipGroup = findViewById(R.id.chip_group);
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * Styles the three text buttons, rebuilds selectedTags from the stored ids for this module,
     * then builds chips; the selection must be loaded first because addChips uses it to decide
     * each chip's initial look.
     */
    public final void loadSelectedTags() {
        AppUtils.applyTextViewStyle(selectTv);
        AppUtils.applyTextViewStyle(resetTv);
        AppUtils.applyTextViewStyle(saveTv);

        String mTagId = ApplicationLoader.getInstance().getPreferences().getDiscussionForumTagIds(moduleId);
        AppLog.debug(TAG, "mTagId : " + mTagId);
        selectedTags.clear();
        if (!TextUtils.isEmpty(mTagId)) {
            // Stored values use ",," between ids, so "12,,7" becomes ids 12 and 7, while a value
            // without the separator, such as "12", is taken as a single id.
            if (mTagId.contains(",,")) {
                String[] ids = mTagId.split(",,");
                selectedTags.addAll(Arrays.asList(ids));
            } else {
                selectedTags.add(mTagId);
            }
        }

        if (tagList != null) {
            parseTagJson(tagList);
        }
    }

    /**
     * Expects a JSON array of objects, each filled into a Tag by dataSetter; input that is not an
     * array, or an element that is not an object, throws and is logged, leaving no chips at all.
     * An empty array also adds no chips.
     */
    public final void parseTagJson(String response) {
        try {
            ArrayList list = new ArrayList<>();
            JsonArray jsonArray = JsonParser.parseString(response).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                Tag tag = new Tag();
                tag.dataSetter(jsonArray.get(i).getAsJsonObject());
                list.add(tag);
            }

            if (list.size() > 0) {
                addChips(list);
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * Builds one chip per tag and appends it to chipGroup; each iteration has its own try, so a
     * tag that fails is logged and skipped while the rest are still added.
     */
    public final void addChips(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            try {
                final String tagName = ((Tag) list.get(i)).getmTagName();
                final String tagId = ((Tag) list.get(i)).getmTagId();
                final Chip chip = new Chip(this);
                // Converts 15dp and 6dp to pixels for the current density; at density 2.0 that is
                // 30px and 12px, giving 0 start, 12px top and bottom and 90px end padding.
                int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                int paddingDp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                chip.setPadding(0, paddingDp1, paddingDp * 3, paddingDp1);
                chip.setText(tagName);
                // The chip keeps its tag id under the accept key and its name under the reject
                // key; the click handler reads the id back from the accept key, and the initial
                // look depends on that id being in selectedTags by exact string match.
                chip.setTag(R.string.accept, tagId);
                chip.setTag(R.string.reject, tagName);
                chip.setChipCornerRadius(100);
                // The close tag holds 1 for a selected chip and 0 otherwise
                if (selectedTags.contains(tagId)) {
                    chip.setCloseIconEnabled(true);
                    chip.setTag(R.string.close, 1);
                    chip.setTextColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.white));
                    chip.setChipBackgroundColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.login_blue));
                } else {
                    chip.setCloseIconEnabled(false);
                    chip.setTag(R.string.close, 0);
                    chip.setTextColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.capture_title_text_color));
                    chip.setChipBackgroundColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.divider_color));
                }
                // The checkmark is set as the close icon, which is shown only while the close icon
                // is enabled, so it appears on selected chips alone.
                chip.setCloseIconResource(R.drawable.ic_checkmark);
                chip.setChipIconEnabled(false);
                chip.setCloseIconTint(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.white));
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the joined selection before and after the toggle for debugging.
                        String before = StringUtils.join(selectedTags, ",,");
                        AppLog.debug(TAG, "before : " + before);
                        // Decides by the close tag rather than by selectedTags: "0" selects the
                        // chip and adds its id if absent, anything else deselects it and removes
                        // the id if present. The Integer stored in the tag becomes "0" or "1"
                        // through toString.
                        if (chip.getTag(R.string.close).toString().equalsIgnoreCase("0")) {
                            if (!selectedTags.contains(chip.getTag(R.string.accept).toString())) {
                                selectedTags.add(chip.getTag(R.string.accept).toString());
                            }
                            chip.setCloseIconEnabled(true);
                            chip.setTag(R.string.close, 1);
                            chip.setTextColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.white));
                            chip.setChipBackgroundColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.login_blue));
                        } else {
                            if (selectedTags.contains(chip.getTag(R.string.accept).toString())) {
                                selectedTags.remove(chip.getTag(R.string.accept).toString());
                            }
                            chip.setCloseIconEnabled(false);
                            chip.setTag(R.string.close, 0);
                            chip.setTextColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.capture_title_text_color));
                            chip.setChipBackgroundColor(ColorResources.getColorStateList(DiscussionForumTagActivity.this, R.color.divider_color));
                        }
                        String after = StringUtils.join(selectedTags, ",,");
                        AppLog.debug(TAG, "after : " + after);
                    }
                });
                chipGroup.addView(chip);
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called explicitly and the same exit
        // transition as after a successful save is applied; nothing is saved when leaving this
        // way.
        super.onBackPressed();
        finish();
        ActivityNavigator.applyExitTransition(DiscussionForumTagActivity.this);
    }
}
