/*
 * Shows a list of file items as swipeable full-screen pages. When it is opened from a training
 * course list, it also marks the current course as read and offers a Next step to the following
 * course. onCreate wires the toolbar, views and click listeners first and reads the intent extras
 * into fields only afterwards; the listeners read those fields at click time, so this order still
 * works. The pager itself is built in onResume from the objects list read in onCreate. The course
 * list, its index and the Universal container are shared by readIntentExtras, markCourseRead and
 * the Next listener.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.CirclePageIndicator;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppFlags;
import unnamed.ActivityUtils;
import unnamed.Logger;
import unnamed.ImagePagerAdapter;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.QuizNavigator;
import unnamed.CourseContract;

public class ImageFullScreenActivity extends BaseFontActivity     {
    private static final String TAG = "ImageFullScreenActivity";
    private Intent intent;
    private String moduleId;
    /**
     * coursePosition stays -1 unless the category is training and a position extra is present, and
     * -1 turns off both read-marking and the Next button.
     */
    private int position, coursePosition = -1;
    private String title = "", category;
    private Toolbar toolbar;
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<FileInfo> objects;
    private ArrayList<Course> courses;
    /**
     * Starts as an empty Universal and is replaced only when the universal_object extra is
     * present.
     */
    private Universal universal = new Universal();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);
        initBaseActivity();
        setTransparentStatusBar();
        initToolbar();
        initViews();
        initComponents();
        // Must run after initToolbar and initViews because it writes to toolbarTitle and may show
        // nextButton.
        readIntentExtras();
    }

    private AppCompatTextView toolbarTitle;
    private ImageView backButton;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private AppCompatTextView nextButton;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText("");
        toolbar.setTitle("");
        toolbarTitle.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
        backButton = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        try {
            viewPager = (ViewPager) findViewById(R.id.fragmentImageFullScreenViewPager);
            pageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentImageFullScreenCirclePageIndicator);
            nextButton = (AppCompatTextView)findViewById(R.id.toolBarNextTv);
            // The label comes from the language key set, with the bundled string resource passed
            // as the fallback.
            nextButton.setText(LanguagesKeySet.getInstance().getApp_next(getResources().getString(R.string.button_next)));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public void setupViewPager() {
        try {
            // Without an objects list nothing is attached and the pager stays empty.
            if (null != objects) {
                // A new adapter is built on every call, and onResume calls this, so each return to
                // the screen rebuilds the pages at the position from the intent rather than the
                // last page swiped to.
                pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), objects, position);
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setViewPager(viewPager);
                // The indicator is bound before the jump so it reflects the starting page;
                // position defaults to 0 when the extra is absent.
                viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void readIntentExtras() {
        try {
            intent = getIntent();
            position = intent.getIntExtra("position", 0);
            objects = (ArrayList) intent.getParcelableArrayListExtra("object");
            if(intent.hasExtra("universal_object")) {
                universal = intent.getParcelableExtra("universal_object");
                // An explicit object list takes priority; the Universal's file list is used only
                // when no object extra was sent.
                if (objects == null)
                    objects = universal.getmArrayListFileInfo();
            }
            try {
                moduleId = intent.getStringExtra("moduleId");
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            try {
                if(intent.hasExtra("title"))
                    title = intent.getStringExtra("title");
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            category = intent.getStringExtra("category");
            // Only training launches carry a course list; other categories skip read-marking and
            // keep Next hidden.
            if(!TextUtils.isEmpty(category) && category.equalsIgnoreCase("training")){
                courses = (ArrayList<Course>) intent.getSerializableExtra("course");
                // This reads the same position extra as position, but with -1 as the default so
                // that an absent extra can be detected.
                coursePosition = intent.getIntExtra("position",-1);
                if(courses != null && courses.size() > 0 && coursePosition != -1){
                    markCourseRead();
                    // Next appears only when a course follows the current one: with 3 courses,
                    // index 1 gives 3 > 2 and shows it, while index 2 gives 3 > 3 and keeps it
                    // hidden.
                    if(courses.size() > coursePosition + 1){
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // With no title extra, the toolbar falls back to the module title looked up by
            // moduleId; the empty-string concatenation turns a null moduleId into the text null.
            if (TextUtils.isEmpty(title))
                toolbarTitle.setText(AppUtils.getModuleTitle("" + moduleId));
            else toolbarTitle.setText(title);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void setListeners() {
        try{

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // category is set in readIntentExtras; if it is null this throws, the
                        // exception is caught below, and the click does nothing.
                        if(category.equalsIgnoreCase("training")){
                            if(coursePosition != -1 && courses != null && courses.size() > 0){
                                // The next course is opened through QuizNavigator unless its file
                                // type id is 49; that case, and the case of no next course, close
                                // the screen instead.
                                if(courses.size() > coursePosition+1 && AppUtils.getFileTypeId(courses.get(coursePosition+1).getmFileType()) != 49){
                                    QuizNavigator.forCourse(ImageFullScreenActivity.this, universal, courses, coursePosition + 1, moduleId).open();
                                }
                                else{
                                    finish();
                                    ActivityUtils.applyExitAnimation(ImageFullScreenActivity.this);
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        Logger.logException(TAG, e);
                    }
                }
            });

            // The toolbar back icon and the action bar Home item both finish the screen with the
            // same exit animation.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitAnimation(ImageFullScreenActivity.this);
                }
            });

        }
        catch (Exception e){
            Logger.logException(TAG, e);
        }
    }

    private void setTransparentStatusBar() {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The system-bar-backgrounds flag is required for setStatusBarColor to take effect.
            window.setStatusBarColor(Color.BLACK);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
    }

    private void prepareLayout() {
    }

    private void initComponents() {
        prepareLayout();
        setListeners();
        onComponentsReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The refresh action is consumed without doing anything, so it never reaches the
            // superclass.
            case R.id.action_refresh_actionable:
                return true;

            case android.R.id.home: // Respond to the action bar's Up/Home button
                finish();
                ActivityUtils.applyExitAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            setupViewPager();
            // track screen
            Analytics.trackScreen("Image FullScreen", this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the current course as read in the course table, in the in-memory course, and in the
     * shown file list. Unless the Universal is archived, it also reports a view action and an
     * analytics event.
     */
    private void markCourseRead(){
        try{
            if(category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_fileid", courses.get(coursePosition).getmFileID());
                // The read flag is stored as the string true, the same form FileInfo receives
                // below.
                values.put("_isread", String.valueOf(true));
                AsyncDbManager.getInstance().update(this, getContentResolver(),
                        CourseContract.uri, values, false, "", null);
                if(universal!=null && !universal.getIsArchived()) {
                    // This indexes by position rather than coursePosition. Both come from the same
                    // position extra, and this method only runs when that extra was present, so
                    // they hold the same value. shouldSendViewAction receives the read flag before
                    // it is set below.
                    if (shouldSendViewAction(courses.get(position).isRead())) {
                        AppFlags.sendAction(courses.get(position).getmFileID(),
                                Actions.getInstance().getView(), "1");
                    }
                    if (null != MixPanel.getInstance()) {
                        MixPanel.getInstance().actionPerformed(courses.get(position).getmFileID()
                                        + " File Opened",
                                null,
                                null,
                                null,
                                courses.get(position).getmName(),
                                courses.get(position).getmFileID(),
                                courses.get(position).getmFileType(),
                                null,
                                null,
                                null,
                                null,
                                null,
                                universal.getTitle(),
                                AppUtils.getModuleTitle(moduleId),
                                null);
                    }
                }
                // In-memory flags are set last, after the view-action check has read the old
                // value; the file list uses the same course index, so both lists are expected to
                // line up.
                courses.get(coursePosition).setRead(true);
                objects.get(coursePosition).setIsRead(String.valueOf(true));
            }
        }
        catch (Exception e){
            Logger.logException(TAG, e);
        }
    }
}
