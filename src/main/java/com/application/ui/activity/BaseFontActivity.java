package com.application.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Logger;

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

    // forum (the comment screens and the forum question screen)
    /** Writes a picture smaller (at most 1280 px a side, JPEG 80) into the cache; the copy's file. */
    public File compressImage(File source, Activity activity) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            while (longest > 1280 * options.inSampleSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            File target = new File(activity.getCacheDir(), "compressed_" + source.getName());
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return target;
        } catch (Exception e) {
            Logger.error("BaseFontActivity", e);
            return source;
        }
    }
    // events
    public final void applyThemeText(android.widget.TextView view) { applyThemeToView(view); }

    // forms
    /** The options menu is prepared again (after a like, or once the item is bound). */
    public final void refreshOptionsMenu() { onFilterChanged(); }

    /** The options menu just before it shows: screens show, hide or restyle their items here. */
    public boolean updateMenu(android.view.View view, android.view.Menu menu) { return super.prepareMenu(view, menu); }

    @Override
    public boolean prepareMenu(android.view.View view, android.view.Menu menu) { return updateMenu(view, menu); }

    /** The base views' listeners: the toolbar's back icon closes the screen unless the screen wired it. */
    public void initBaseListeners() {
        android.view.View back = findViewById(com.kotak.bemore.R.id.toolbarBackIv);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(v -> finish());
        }
    }
}
