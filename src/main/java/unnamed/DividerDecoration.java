// A horizontal line under each list row except the last, in a colour, thickness and side margins; rows can opt out.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reserves and paints a band of size pixels below each attached row that hasDivider accepts. The
 * offset and the drawing use the same test, so the gap and the line always match.
 */
public class DividerDecoration extends BaseDividerDecoration {

    /**
     * Only the colour is ever set on this paint. Its default fill style makes drawRect paint a
     * solid band.
     */
    private final Paint paint = new Paint();
    /**
     * Thickness in whole pixels. It is both the bottom offset of a row and the height of the drawn
     * band.
     */
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    protected DividerDecoration(DividerBuilder builder) {
        this.paint.setColor(builder.color);
        this.size = builder.size;
        this.marginLeft = builder.marginLeft;
        this.marginRight = builder.marginRight;
        this.listener = builder.listener;
    }

    /**
     * A row counts as last when its adapter position equals itemCount - 1. A child without a
     * position (-1) is therefore treated as last only when the adapter is empty. With no adapter,
     * no row is last, and the inherited isHidden check decides the rest.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        return !last && !isHidden(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge gets an offset, so the next row starts below the band. For example,
        // size 2 leaves a 2-pixel gap under each accepted row and none under the others.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1080, padding 16 on each side, and margins 32 and 32 give a band from x
        // 48 to x 1032.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        // Only the attached children are visited, not every adapter item. Rows scrolled off screen
        // get no drawing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The top sits under the row's bottom margin and follows its rounded translationY,
                // so the line moves with animated rows. Children of a RecyclerView carry
                // RecyclerView.LayoutParams, which makes the cast hold.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    /**
     * Collects the settings and hands them to the decoration at build time. An unset colour stays
     * 0, which Paint treats as fully transparent.
     */
    public static class DividerBuilder {
        private final Context context;
        private int color;
        /**
         * Default thickness of 1 pixel when no dimension is given.
         */
        private int size = 1;
        private int marginLeft;
        private int marginRight;
        private OnRecyclerItemListener listener;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * The same as color, under another name.
         */
        public DividerBuilder setColor(int color) {
            return color(color);
        }

        /** Thickness from a dimension resource. */
        public DividerBuilder sizeResId(int dimenRes) {
            // getDimensionPixelSize converts the resource to an integer pixel count. This needs
            // the context given to the constructor.
            this.size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public DividerBuilder setSizeResId(int dimenRes) {
            return sizeResId(dimenRes);
        }

        public DividerBuilder setSizeResource(int dimenRes) {
            return sizeResId(dimenRes);
        }

        /** The divider's colour from a colour drawable (AppUtils.getDividerDrawable). */
        public DividerBuilder setDrawable(android.graphics.drawable.Drawable drawable) {
            // The drawable must be a ColorDrawable. Any other kind throws ClassCastException here.
            return color(((android.graphics.drawable.ColorDrawable) drawable).getColor());
        }
        /**
         * One of several aliases that all end in sizeResId.
         */
        public DividerBuilder setHeightResource(int dimenRes) { return sizeResId(dimenRes); }

        /** Left and right insets in pixels. */
        public DividerBuilder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        /**
         * Each call replaces the earlier listener. The other listener-setting methods below all
         * route here.
         */
        public DividerBuilder visibilityProvider(OnRecyclerItemListener listener) {
            this.listener = listener;
            return this;
        }

        public DividerBuilder listener(OnRecyclerItemListener listener) {
            return visibilityProvider(listener);
        }

        public DividerBuilder provider(OnRecyclerItemListener listener) {
            return visibilityProvider(listener);
        }

        public DividerBuilder setItemListener(OnRecyclerItemListener listener) {
            return visibilityProvider(listener);
        }

        public DividerBuilder adapter(OnRecyclerItemListener listener) {
            return visibilityProvider(listener);
        }

        public DividerBuilder setAdapter(OnRecyclerItemListener listener) {
            return visibilityProvider(listener);
        }

        /**
         * Values are read once in the constructor, so changing the builder afterwards does not
         * affect a decoration already built.
         */
        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends DividerBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
