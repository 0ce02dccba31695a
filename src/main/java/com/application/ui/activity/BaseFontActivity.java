package com.application.ui.activity;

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

    // events
    public final void applyThemeText(android.widget.TextView view) { applyThemeToView(view); }
}
