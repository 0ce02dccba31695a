// A row of dots under a ViewPager, one per page, the current one filled; passes page changes on.
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.kotak.bemore.R;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Paints the current page's dot, which is drawn over the outlined dots.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outlines every dot; its width is set to a quarter of the radius in the constructor.
     */
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(R.dimen.views_indicator_radius);
        fill.setColor(ContextCompat.getColor(context, R.color.views_progress));
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(radius / 4);
        stroke.setColor(ContextCompat.getColor(context, R.color.views_dot_off));
    }

    /**
     * Unregisters from any previous pager first so one indicator never gets the events of two
     * pagers; the new pager must not be null, since its listener is added without a check.
     */
    public final void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        pageOffset = 0;
        // Relayout is needed because the measured width depends on the new pager's page count.
        requestLayout();
        invalidate();
    }

    /** Gets every page change of the pager given to setViewPager. */
    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        // No pager or no adapter gives zero dots, so onMeasure returns only padding plus one and
        // onDraw draws nothing.
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot is one diameter wide with one diameter of gap between dots; with 3 pages and
        // radius 4 that is 24 + 16 = 40 px before padding; Math.max keeps zero pages from giving a
        // negative gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * radius * 2) + getPaddingLeft() + getPaddingRight() + 1;
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dot centers are a diameter plus a diameter of gap apart, the same spacing onMeasure
        // reserves.
        float step = radius * 4;
        // Centers the row: the first dot's center sits half the leftover width in from the left
        // edge.
        float startX = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, stroke);
        }
        // Drawing the filled dot at page plus offset lets it slide between dots while scrolling;
        // page 1 at offset 0.5 puts it halfway between the second and third dots.
        canvas.drawCircle(startX + (currentPage + pageOffset) * step, cy, radius, fill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the page to the left of the scroll and the fraction moved toward the
        // next one.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
