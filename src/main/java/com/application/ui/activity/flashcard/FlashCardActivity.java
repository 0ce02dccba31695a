/*
 * Shows a course's flash cards as a swipeable pager with a page counter and a progress bar, and
 * opens a tapped card's image or video full screen. onCreate inflates the layout and finds and
 * styles the views. It then reads the intent extras into fields and wraps each Course from the
 * "course_flashcards" extra in a FlashCardItem for FlashCardAdapter. Last, it wires the close
 * button and the adapter's click listener. The list flashCardItems is the same object the adapter
 * holds, so a position reported by a card click indexes the same item when openFullScreen builds
 * the intent for ImageFullScreenActivity or VideoFullScreenActivity.
 */
package com.application.ui.activity.flashcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.Universal;
import com.application.ui.activity.BaseFontActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.activity.VideoFullScreenActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.FlashCardItem;
import unnamed.Logger;
import unnamed.AppUtils;

public class FlashCardActivity extends BaseFontActivity {

    public static final String TAG = FlashCardActivity.class.getSimpleName();

    public AppCompatImageView ivClose;
    public AppCompatTextView tvPageHeading;
    public AppCompatTextView tvIndicatorCount;
    public AppCompatTextView tvIndicatorMaxCount;
    public ProgressBar progressBar;

    public ViewPager2 viewPager;
    public FlashCardAdapter adapter;
    /**
     * Raw Course objects from the intent, in the order the pager shows them once
     * buildFlashCardItems has wrapped them into flashCardItems.
     */
    public ArrayList courseFlashCards;
    public ArrayList flashCardItems;
    public Universal universal;
    public String title, moduleId, category, contentId;
    public ArrayList courses;
    public int position;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_card);

        setupBaseActivity();
        initViews();
        readIntentExtras();
        setupViewPager();
        setListeners();
    }

    /**
     * Copies each optional extra into its field, so absent keys leave those fields null. The
     * courses list is read without a check and is null when absent, and position falls back to -1.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        AppUtils.logIntent(TAG, intent);

        if (intent.hasExtra("universal_object")) {
            universal = intent.getParcelableExtra("universal_object");
        }

        if (intent.hasExtra("course_flashcards")) {
            courseFlashCards = intent.getParcelableArrayListExtra("course_flashcards");
        }

        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }

        if (intent.hasExtra("moduleId")) {
            moduleId = intent.getStringExtra("moduleId");
        }

        if (intent.hasExtra("id")) {
            contentId = intent.getStringExtra("id");
        }

        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }

        courses = intent.getParcelableArrayListExtra("course");

        position = intent.getIntExtra("position", -1);

        tvPageHeading.setText(title);
    }

    /**
     * With clipping turned off and 25 dp of padding on every side, the edges of the neighbouring
     * cards show inside the padding, and the 10 dp MarginPageTransformer keeps a gap between
     * pages. Up to 3 pages on each side stay bound offscreen while swiping.
     */
    public final void initViews() {
        viewPager = findViewById(R.id.viewPager);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(3);

        int padding = AppUtils.dpToPx(this, 25f);
        viewPager.setPadding(padding, padding, padding, padding);
        int pageMargin = AppUtils.dpToPx(this, 10f);
        MarginPageTransformer transformer = new MarginPageTransformer(pageMargin);
        viewPager.setPageTransformer(transformer);

        ivClose = findViewById(R.id.iv_close);
        tvPageHeading = findViewById(R.id.tv_page_heading);
        tvPageHeading.setTextColor(getColor(R.color.colorBlack));
        progressBar = findViewById(R.id.progressBar);
        tvIndicatorCount = findViewById(R.id.tv_vp_indicator_count);
        tvIndicatorMaxCount = findViewById(R.id.tv_vp_indicator_max_count);

        AppUtils.applyFont(tvPageHeading);
        AppUtils.applyFont(tvIndicatorCount);

    }


    /**
     * Close runs the normal back behaviour. The card listener is attached only if setupViewPager
     * created an adapter, which it skips when there are no cards.
     */
    public final void setListeners() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (adapter != null) {
            adapter.setOnItemClickListener(new FlashCardAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int viewType, int position) {
                    openFullScreen(viewType, position);
                }
            });
        }

    }


    /**
     * Builds the items and, when there is at least one, installs the adapter and starts the
     * indicator. For example, 12 cards show "01" and "/12", with the progress bar max set to 12.
     * With no items it returns before creating an adapter, and the pager stays empty.
     */
    public final void setupViewPager() {
        if (!courseFlashCards.isEmpty()) {
            buildFlashCardItems(courseFlashCards);
        }

        if ((flashCardItems == null) || (flashCardItems.isEmpty())) {
            return;
        }

        adapter = new FlashCardAdapter(FlashCardActivity.this, flashCardItems);

        tvIndicatorCount.setText(padTwoDigits(1));
        tvIndicatorMaxCount.setText("/" + padTwoDigits(flashCardItems.size()));
        progressBar.setMax(flashCardItems.size());

        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pages are zero-based, so the third page (position 2) shows "03" and sets the
                // progress to 3.
                tvIndicatorCount.setText(padTwoDigits(position + 1));
                progressBar.setProgress(position + 1);
            }
        });

    }

    /**
     * Left-pads single-digit counts with one zero: 7 gives "07", while 10 and above, such as 12 or
     * 120, come back unchanged.
     */
    public final String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }


    /**
     * Replaces flashCardItems with a new list, presized to the input, holding one FlashCardItem
     * per Course in list order. The adapter later reads each item's view type, heading and HTML
     * from these wrappers.
     */
    public final void buildFlashCardItems(ArrayList courseFlashCards) {

        flashCardItems = new ArrayList<>(courseFlashCards.size());

        Iterator itr = courseFlashCards.iterator();
        while (itr.hasNext()) {
            Course course = (Course) itr.next();

            FlashCardItem flashCardItem = new FlashCardItem();
            flashCardItem.setCourse(course);

            flashCardItems.add(flashCardItem);
        }

    }

    /**
     * Called through the adapter's listener with the card's position. Values other than 0 and 1
     * leave the intent null, so nothing starts. Any exception while reading the card's file info
     * is logged instead of propagating out of the click.
     */
    public final void openFullScreen(int viewType, int position) {
        try {
            Intent intent = null;
            // 0 opens the image viewer, 1 opens the video player
            if (viewType == 0) {
                intent = new Intent(this, ImageFullScreenActivity.class);
                ArrayList<FileInfo> images = new ArrayList<>();
                FileInfo fi = ((FlashCardItem) flashCardItems.get(position)).course.getFieInfo();
                images.add(fi);
                intent.putExtra("object", images);
                intent.putExtra("position", 0);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("category", AppUtils.getCategoryForModule("" + moduleId));
            } else if (viewType == 1) {
                intent = new Intent(this, VideoFullScreenActivity.class);
                // The video extras come from getFlashCardFileInfo rather than the getFieInfo used
                // for images: the local path, the remote URL and the file id, plus the size and
                // broadcast id from the Course. Playback starts at time 0.
                intent.putExtra("path", ((FlashCardItem) flashCardItems.get(position)).course.getFlashCardFileInfo().getRemoteURLPath());
                intent.putExtra("filelink", ((FlashCardItem) flashCardItems.get(position)).course.getFlashCardFileInfo().getRemoteURL());
                intent.putExtra("filesize", ((FlashCardItem) flashCardItems.get(position)).course.getmFileSize());
                intent.putExtra("time", 0);
                intent.putExtra("fileid", ((FlashCardItem) flashCardItems.get(position)).course.getFlashCardFileInfo().getFileID());
                // The seek bar is hidden while the file is not marked read, and shown once
                // getIsRead returns true.
                intent.putExtra("ishideseekbar", ((FlashCardItem) flashCardItems.get(position)).course.getFlashCardFileInfo().getIsRead() ? false : true);
                intent.putExtra("id", ((FlashCardItem) flashCardItems.get(position)).course.getmBroadcastID());
                intent.putExtra("moduleId", ((FlashCardItem) flashCardItems.get(position)).course.getmModuleID());
                intent.putExtra("category", category);
            }

            // These extras are put last, so they overwrite the branch values with the same keys.
            // "position" becomes the card index, except for the image viewer, whose list holds a single file.
            // "category" is always "training", and "moduleId" is this activity's moduleId rather
            // than the course's.
            if (intent != null) {
                if (viewType != 0) {
                    intent.putExtra("position", position);
                }
                intent.putExtra("universal_object", universal);
                intent.putExtra("category", "training");
                intent.putExtra("moduleId", moduleId);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
