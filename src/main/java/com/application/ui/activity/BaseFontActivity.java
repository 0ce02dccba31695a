package com.application.ui.activity;

import com.kotak.bemore.R;

/**
 * The base of the screens that set the app font and theme on their views: BaseActivity's
 * members under the same names.
 */
public class BaseFontActivity extends BaseActivity {

    // feeds
    /** Sets the screen up once its layout is set: the secure window and the status bar. */
    public void applyTheme() { initActivity(); }

    /** The pull-to-refresh spinner in the theme's colour, refreshing or not. */
    public final void setupSwipeRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout, boolean refreshing) {
        layout.setColorSchemeColors(unnamed.AppUtils.getPrimaryColor());
        layout.setRefreshing(refreshing);
    }

    /** A dialog's action text in the theme's colour. */
    public final void applyThemeToView(android.widget.TextView view) { view.setTextColor(unnamed.AppUtils.getPrimaryColor()); }

    /** After the list's filter changed, the menu is drawn again for it. */
    public final void onFilterChanged() { invalidateOptionsMenu(); }
    public final void refreshScreen() { onFilterChanged(); }

    // forms
    /** The options menu is prepared again (after a like, or once the item is bound). */
    public final void refreshOptionsMenu() { onFilterChanged(); }

    /** The options menu just before it shows: screens show, hide or restyle their items here. */
    public boolean updateMenu(android.view.View view, android.view.Menu menu) { return super.onPrepareOptionsMenu(menu); }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) { return updateMenu(getWindow().getDecorView(), menu); }

    /** The base views' listeners: the toolbar's back icon closes the screen unless the screen wired it. */
    public void initBaseListeners() {
        android.view.View back = findViewById(R.id.toolbarBackIv);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(v -> finish());
        }
    }
}
