package com.application.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.application.ui.view.ShareDialog;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppFlags;
import unnamed.AppUtils;

/**
 * The base of the app's screens: the secure window, the status bar in the theme's colour, the
 * toolbar as action bar, the app font and the themed buttons. Screens call these under several
 * names; each name hands on to one body.
 */
public class BaseActivity extends AppCompatActivity {

    /** Keeps the screen out of screenshots unless the app allows them. */
    public void setSecureWindow() {
        if (!AppFlags.screenshotAllowed) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Colours the status bar in the theme's colour. */
    public void setStatusBar() {
        getWindow().setStatusBarColor(AppUtils.getPrimaryColor());
    }

    /** Sets up the screen once its layout is set: the secure window and the status bar. */
    public void initActivity() {
        setSecureWindow();
        setStatusBar();
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void applyFont(View view) {
        ActivityUtils.applyTypeface(view);
    }

    /** Gives a button the theme's colour and the app font. */
    public void applyButtonTheme(TextView button) {
        ViewCompat.setBackgroundTintList(button, android.content.res.ColorStateList.valueOf(AppUtils.getPrimaryColor()));
        applyFont(button);
    }

    public void hideKeyboard() {
        ActivityUtils.hideKeyboard(getCurrentFocus());
    }

    public final void setupStatusBar() { setStatusBar(); }
    public final void applyWindowSettings() { setStatusBar(); }
    public final void setupWindow() { setStatusBar(); }
    public final void initBaseActivity() { initActivity(); }
    public final void setupBaseActivity() { initActivity(); }
    public final void setupActivity() { initActivity(); }
    public final void initBaseComponents() { initActivity(); }
    public final void setupBaseComponents() { initActivity(); }
    public final void initBaseViews() { initActivity(); }
    public final void setupBaseViews() { initActivity(); }
    public final void initBaseLayout() { initActivity(); }
    public final void setupBaseLayout() { initActivity(); }
    public final void setActionBarToolbar(Toolbar toolbar) { setToolbar(toolbar); }
    public final void setupToolbarSupport(Toolbar toolbar) { setToolbar(toolbar); }
    public final void setBackgroundButton(TextView button) { applyButtonTheme(button); }
    public final void applyButtonStyle(TextView button) { applyButtonTheme(button); }
    public final void applyThemeToButton(TextView button) { applyButtonTheme(button); }
    public final void styleButton(TextView button) { applyButtonTheme(button); }

    // grievance
    /** registerForActivityResult under the name the forms use. */
    public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResultCompat(
            androidx.activity.result.contract.ActivityResultContract<I, O> contract,
            androidx.activity.result.ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, callback);
    }

    public final boolean isFilePresent(String path) { return AppUtils.isFileExists(path); }

    /** Gives a tile (an attachment button) the theme's colour as its background tint. */
    public void applyViewStyle(View view) {
        ViewCompat.setBackgroundTintList(view, android.content.res.ColorStateList.valueOf(AppUtils.getPrimaryColor()));
    }
    // charts
    public final String TAG = getClass().getSimpleName();
    public Typeface primaryTypeface = AppUtils.getTypeface();
    public Typeface secondaryTypeface = AppUtils.getTypeface();
    public final void setupToolbar(Toolbar toolbar) { setToolbar(toolbar); }
    public final void applyTheme(TextView button) { applyButtonTheme(button); }

    // forms
    /** Adds the apps that take shared text as the sheet's items; a tap sends them the text. */
    public ShareDialog.ShareDialogBuilder addShareItems(ShareDialog.ShareDialogBuilder builder, String text) {
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        for (int i = 0; i < apps.size(); i++) {
            builder.sheet(i, apps.get(i).loadIcon(pm), apps.get(i).loadLabel(pm));
        }
        return builder.listener((dialog, which) -> {
            ActivityInfo app = apps.get(which).activityInfo;
            startActivity(new Intent(send).setClassName(app.packageName, app.name));
        });
    }

    public final ShareDialog.ShareDialogBuilder addShareActions(ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
}
