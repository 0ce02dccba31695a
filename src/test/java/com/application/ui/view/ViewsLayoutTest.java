// The shared views: FlowLayout wraps rows, CirclePageIndicator passes page changes on, TypewriterTextView types its text out.
package com.application.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric provides the Context, the measure and layout passes, and a controllable main looper
 * for these views.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsLayoutTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() brings the activity up to resumed, so views can be attached to its window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void flowLayoutWrapsChildrenOntoNewRows() {
        // Five identical children are added, each with the same size and margins.
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 5; i++) {
            View child = new View(activity);
            // Each child is 40 x 20 with a 5 margin on every side, so it takes a 50 x 30 box.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(40, 20);
            params.setMargins(5, 5, 5, 5);
            flow.addView(child, params);
        }
        // Each child takes 50 x 30 with margins, so two fit in 120.
        flow.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays out at the measured height, so each child's left and top get set and can be
        // checked.
        flow.layout(0, 0, 120, flow.getMeasuredHeight());
        // The 120 width fits two 50-wide boxes per row, giving rows of children 0–1, 2–3 and 4.
        // Three rows of 30 make 3 × 30 = 90.
        assertEquals(90, flow.getMeasuredHeight());
        // The first child sits at its left margin, 5. The second starts after one 50-wide box: 50
        // + 5 = 55.
        assertEquals(5, flow.getChildAt(0).getLeft());
        assertEquals(55, flow.getChildAt(1).getLeft());
        // The third child wraps to a new row. Its left returns to 5 and its top is 30 + 5 = 35.
        assertEquals(5, flow.getChildAt(2).getLeft());
        assertEquals(35, flow.getChildAt(2).getTop());
        // The fifth child is on the third row, so its top is 60 + 5 = 65.
        assertEquals(65, flow.getChildAt(4).getTop());
    }

    @Test
    public void circlePageIndicatorPassesPageChangesOn() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                // Each page is added to the container and returned as its own key, which is what
                // lets isViewFromObject match it by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        // The pager is attached first. The listener set next is expected to receive the pager's
        // page changes through the indicator.
        indicator.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // With smooth scrolling off, the page changes at once. The test expects onPageSelected to
        // have fired before the call returns.
        pager.setCurrentItem(2, false);
        assertEquals(List.of(2), selected);
    }

    @Test
    public void typewriterTypesTheWholeText() {
        TypewriterTextView view = new TypewriterTextView(activity);
        // Set as the content view, so the view is attached to a window while its typing runs on
        // the main looper.
        activity.setContentView(view);
        view.setCharacterDelay(100L);
        view.animateText("Hi all");
        // Nothing is typed until the looper runs.
        assertEquals("", view.getText().toString());
        // At 250 ms with a 100 ms delay per character, two characters have been typed: "Hi".
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals("Hi", view.getText().toString());
        // One more second covers the four remaining characters (400 ms) with time to spare.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Hi all", view.getText().toString());
    }
}
