package com.application.ui.activity;

import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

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

    /**
     * The detail screens build their share sheet in onCreateDialog(id, args), which Android's
     * showDialog asks; a host whose showDialog asks only this one-argument form reaches it here.
     */
    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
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
    public void setupBaseLayout() { initActivity(); }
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
    // details
    public boolean shouldSendViewAction(boolean isRead) { return shouldSendReadAction(isRead); }

    /** Once a screen's views are bound: the app font over the whole screen. */
    public void onComponentsReady() { applyFont(findViewById(android.R.id.content)); }
    // todos
    public void initData() { initActivity(); }
    public final void setupAttachmentLayout(View tile) { applyViewStyle(tile); }
    public final boolean isFileReadable(String path) { return isFilePresent(path); }
    public boolean isFileAvailable(String path) { return isFilePresent(path); }

    // learning
    /** The screen's module; set from the launching extras. */
    public String screenModuleId = "";
    public Typeface typeface = primaryTypeface;
    public View toolbarBackButton;

    public final void setModuleId(String moduleId) { screenModuleId = moduleId; }

    /** The layout's toolbar as the action bar, with its back icon. */
    public void bindToolbar() {
        setToolbar(findViewById(com.kotak.bemore.R.id.toolbarLayout));
        toolbarBackButton = findViewById(com.kotak.bemore.R.id.toolbarBackIv);
    }

    /** A read or view is reported the first time, and again only where the app allows multiple reads. */
    public boolean shouldSendReadAction(boolean isRead) {
        return !isRead || com.application.utils.ApplicationLoader.getInstance().getPreferences().isMultipleReadAllowed();
    }

    public final boolean canMarkAsRead(boolean isRead) { return shouldSendReadAction(isRead); }
    public final boolean canMarkAsViewed(boolean isRead) { return shouldSendReadAction(isRead); }
    public final boolean shouldLogRead(boolean isRead) { return shouldSendReadAction(isRead); }

    public boolean fileExists(String path) { return AppUtils.isFileExists(path); }
    public final boolean isFileExists(String path) { return fileExists(path); }

    /** The category extra of a module's screens ("training" for courses). */
    public final String getCategoryName(String moduleName) { return AppUtils.getCategory(moduleName); }

    /** Pops the like icon in the middle of the screen for a moment. */
    public void showLikeAnimation(android.app.Activity activity, int drawable) {
        android.widget.ImageView view = new android.widget.ImageView(activity);
        view.setImageResource(drawable);
        android.widget.Toast toast = new android.widget.Toast(activity);
        toast.setView(view);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    /** After a like or unlike, the menu (its like icon) is drawn again. */
    public final void toggleLikeState() { invalidateOptionsMenu(); }
    public void refreshCurrentItem() { toggleLikeState(); }

    /** Screens set their menu items' state here; called each time the menu is drawn. */
    public boolean prepareMenu(View v, android.view.Menu menu) { return true; }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        prepareMenu(null, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    // events
    public final void applyThemeTint(View view) { applyViewStyle(view); }
    public final void styleIcon(View view) { applyViewStyle(view); }

    /** The detail screens have no search: the toolbar's search item, where there is one, takes no clicks. */
    public final void removeSearchClickListener() {
        View search = findViewById(com.kotak.bemore.R.id.action_search);
        if (search != null) {
            search.setOnClickListener(null);
        }
    }

    public boolean shouldReportRead(boolean isRead) { return shouldSendReadAction(isRead); }

    /** Adds the apps that take shared text as the sheet's items; a tap sends them the text. */
    public com.application.ui.view.ShareDialog.ShareDialogBuilder addShareItems(com.application.ui.view.ShareDialog.ShareDialogBuilder builder, String text) {
        final android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, text);
        final android.content.pm.PackageManager pm = getPackageManager();
        final java.util.List<android.content.pm.ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        for (int i = 0; i < apps.size(); i++) {
            builder.sheet(i, apps.get(i).loadIcon(pm), apps.get(i).loadLabel(pm));
        }
        return builder.listener((dialog, which) -> {
            android.content.pm.ActivityInfo app = apps.get(which).activityInfo;
            startActivity(new android.content.Intent(send).setClassName(app.packageName, app.name));
        });
    }

    public final com.application.ui.view.ShareDialog.ShareDialogBuilder addShareOptions(com.application.ui.view.ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
    // celebrations
    /** The loader contract of the celebration screens' lists. */
    public final unnamed.CelebrationRepository getRepository() { return new unnamed.CelebrationRepository(); }

    // forms
    public final com.application.ui.view.ShareDialog.ShareDialogBuilder addShareActions(com.application.ui.view.ShareDialog.ShareDialogBuilder builder, String text) { return addShareItems(builder, text); }
}
