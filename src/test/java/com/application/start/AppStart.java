/*
 * Walks the app's screens the way a device launch would. The launcher activity is looked up
 * through the package manager. Each later activity is built from the intent the previous one
 * recorded, then settled, printed and drawn. The walk ends when a screen starts nothing or after
 * MAX_SCREENS screens, and the screen number i is shared by the printed line and the PNG file
 * name.
 */
package com.application.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stub.server.StubServer;

/**
 * The start: plays the host's part only. Starts the backend stand-in, launches the manifest's
 * launcher activity under Robolectric, follows the activities it starts, prints each screen's
 * activity and the texts it shows, and writes a PNG of each screen to target/screens/.
 * Run by README's start command; left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    /**
     * Bounds the walk so that a chain of screens leading back to itself still ends; at most six
     * PNGs are written, numbered 1 to 6.
     */
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        StubServer.startIfNotRunning();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers as the app starts; Robolectric only on first use.
        context.getContentResolver().acquireContentProviderClient("com.application.picasso").close();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first launcher match, and an empty match list makes get(0) throw. setClassName
        // gives the intent a component, which the Class.forName call below reads to get the
        // activity class.
        Intent next = launcher.setClassName(context, found.get(0).activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int i = 1; next != null && i <= MAX_SCREENS; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its decor view is attached before the texts and picture are taken.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen " + i + ": " + type.getName() + texts);
            File png = new File(screens, i + "-" + type.getSimpleName() + ".png");
            writePng(root, png);
            System.out.println("  picture: " + png.getPath());
            // An activity's own startActivity is recorded on its shadow. A start made through the
            // application context is recorded on the application's shadow instead, so that one is
            // checked second.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    /** Lets the main looper and the app's background requests finish. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of running the queued main-looper tasks and then sleeping 100 ms give
        // background threads about two seconds to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view's own text takes precedence over its hint, so an empty input field still
            // shows what it asks for.
            if (text != null && text.length() > 0) {
                texts.append("\n  text: ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n  hint: ").append(hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Falls back to a 1080 by 1920 bitmap when the root reports zero width or height, as it
        // does before it has been laid out.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
