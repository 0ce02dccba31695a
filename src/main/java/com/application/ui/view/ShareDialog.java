// A bottom sheet of menu items, as a list or a grid (share targets, attachment sources).
package com.application.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class ShareDialog extends BottomSheetDialog {

    public static final String TAG = "ShareDialog";

    private final MenuBuilder menu;
    private final boolean grid;
    private final int columns;
    private final DialogInterface.OnClickListener listener;
    private final RecyclerView itemsView;
    /** Rows shown before "More" is tapped; 0 shows every item. */
    private int rowLimit;
    private boolean autoDismiss = true;
    private final int defaultMaxWidth;
    private DialogInterface.OnDismissListener dismissListener;

    protected ShareDialog(ShareDialogBuilder builder) {
        super(builder.context);
        this.menu = builder.menu;
        this.grid = builder.grid;
        this.listener = builder.listener;
        this.rowLimit = builder.rowLimitRes != 0 ? builder.context.getResources().getInteger(builder.rowLimitRes) : 0;
        this.columns = grid ? builder.context.getResources().getInteger(R.integer.bs_grid_columns) : 1;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_share_dialog, null);
        TextView title = root.findViewById(R.id.viewsShareTitle);
        title.setText(builder.title);
        title.setVisibility(builder.title == null && builder.icon == null ? View.GONE : View.VISIBLE);
        title.setCompoundDrawablesWithIntrinsicBounds(builder.icon, null, null, null);
        itemsView = root.findViewById(R.id.viewsShareItems);
        itemsView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        setContentView(root);
        defaultMaxWidth = getBehavior().getMaxWidth();
    }

    /** The items; callers may retitle them or set click listeners before the sheet shows. */
    public final Menu getMenu() {
        return menu;
    }

    /** Whether tapping an item closes the sheet (it does unless turned off). */
    public final void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Opens the sheet at full height instead of its peek height. */
    public final void setExpanded(boolean expanded) {
        getBehavior().setSkipCollapsed(expanded);
        getBehavior().setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    /** Lets the sheet span the whole screen width, without the tablet width cap. */
    public final void setFullWidth(boolean fullWidth) {
        getBehavior().setMaxWidth(fullWidth ? Integer.MAX_VALUE : defaultMaxWidth);
    }

    /**
     * The caller's listener is kept here and called when the sheet closes: a framework DialogFragment
     * showing the sheet refuses a Dialog whose own listener is set, and then sets its own there.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener instanceof android.app.DialogFragment) {
            super.setOnDismissListener(listener);
        } else {
            dismissListener = listener;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /** Lays out the visible items, cut to the row limit with a last "More" cell when they don't fit. */
    private void bindItems() {
        final List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        int max = rowLimit * columns;
        final boolean cut = rowLimit > 0 && items.size() > max;
        final int shown = cut ? max - 1 : items.size();
        itemsView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout cell = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_share_item, parent, false);
                cell.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                cell.setGravity(grid ? android.view.Gravity.CENTER : android.view.Gravity.CENTER_VERTICAL);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MenuItem item = position < shown ? items.get(position) : null;
                ImageView icon = holder.itemView.findViewById(R.id.viewsShareItemIcon);
                TextView text = holder.itemView.findViewById(R.id.viewsShareItemTitle);
                Drawable drawable = item != null ? item.getIcon() : null;
                icon.setImageDrawable(drawable);
                icon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                text.setText(item != null ? item.getTitle() : getContext().getString(R.string.views_more));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item == null) {
                            rowLimit = 0;
                            bindItems();
                        } else {
                            onItemClick(item);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return cut ? shown + 1 : shown;
            }
        });
    }

    /** The item's own listener or intent runs first; otherwise the builder's listener gets the item id. */
    private void onItemClick(MenuItem item) {
        try {
            if (!menu.performItemAction(item, 0) && listener != null) {
                listener.onClick(this, item.getItemId());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    public static class ShareDialogBuilder {
        private final Context context;
        private final MenuBuilder menu;
        private CharSequence title;
        private Drawable icon;
        private boolean grid;
        private int rowLimitRes;
        private DialogInterface.OnClickListener listener;

        public ShareDialogBuilder(Context context) {
            this.context = context;
            this.menu = new MenuBuilder(context);
        }

        public ShareDialogBuilder grid() {
            this.grid = true;
            return this;
        }

        public ShareDialogBuilder asGrid() {
            return grid();
        }

        public ShareDialogBuilder setDefaults() {
            return grid();
        }

        public ShareDialogBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setTitle(CharSequence title) {
            return title(title);
        }

        public ShareDialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ShareDialogBuilder setHeader(Drawable icon) {
            return setIcon(icon);
        }

        /** Adds the items of a menu resource. */
        public ShareDialogBuilder sheet(int menuRes) {
            new MenuInflater(context).inflate(menuRes, menu);
            return this;
        }

        public ShareDialogBuilder setMenu(int menuRes) {
            return sheet(menuRes);
        }

        /** Adds one item (a share target). */
        public ShareDialogBuilder sheet(int id, Drawable icon, CharSequence title) {
            menu.add(Menu.NONE, id, menu.size(), title).setIcon(icon);
            return this;
        }

        /** The integer resource holding the number of rows shown at first. */
        public ShareDialogBuilder limit(int integerRes) {
            this.rowLimitRes = integerRes;
            return this;
        }

        public ShareDialogBuilder setRowLimit(int integerRes) {
            return limit(integerRes);
        }

        public ShareDialogBuilder setInitialGridRow(int integerRes) {
            return limit(integerRes);
        }

        /** Gets an item's id as `which` when the item has no listener or intent of its own. */
        public ShareDialogBuilder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(this);
        }

        public ShareDialog create() {
            return build();
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends ShareDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
