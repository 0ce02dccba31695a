// The app's builder-style dialog: title, content or a custom layout, up to three buttons and a callback.
package com.application.ui.materialdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.kotak.bemore.R;

import unnamed.Logger;

public class MaterialDialog extends AppCompatDialog {

    public static final String TAG = "MaterialDialog";

    /**
     * May be null; onButton then only closes the dialog.
     */
    private final ButtonCallback callback;
    /**
     * Stays null unless the builder set a custom layout.
     */
    private View customView;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme);
        this.callback = builder.callback;
        setCancelable(builder.cancelable);
        // Inflated without a parent, because it becomes the dialog's content view below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_material_dialog, null);
        // A null title or content leaves its view as the layout has it; a non-null one is set and
        // made visible.
        bindText((TextView) root.findViewById(R.id.viewsDialogTitle), builder.title, builder.titleColor, builder.titleTypeface);
        bindText((TextView) root.findViewById(R.id.viewsDialogContent), builder.content, builder.contentColor, builder.contentTypeface);
        bindButton((Button) root.findViewById(R.id.viewsDialogPositive), builder.positiveText, builder.positiveColor, builder.buttonTypeface, 0);
        bindButton((Button) root.findViewById(R.id.viewsDialogNegative), builder.negativeText, builder.negativeColor, builder.buttonTypeface, 1);
        // The neutral button gets colour 0, so it always keeps the layout's text colour.
        bindButton((Button) root.findViewById(R.id.viewsDialogNeutral), builder.neutralText, 0, builder.buttonTypeface, 2);
        if (builder.customViewRes != 0) {
            FrameLayout frame = root.findViewById(R.id.viewsDialogCustom);
            // Inflated against the frame so its layout params resolve, but not attached; it is
            // added below, directly or inside a ScrollView.
            customView = LayoutInflater.from(getContext()).inflate(builder.customViewRes, frame, false);
            View holder = customView;
            // Wrapping lets a long custom layout scroll. holder is whichever view actually goes
            // into the frame.
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(getContext());
                scroll.addView(customView);
                holder = scroll;
            }
            // Full width, with height set by the content.
            frame.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setVisibility(View.VISIBLE);
        }
        // Set only after every view is bound, so the dialog shows complete.
        setContentView(root);
    }

    /** The view inflated from the builder's customView layout, or null. */
    public final View getCustomView() {
        return customView;
    }

    private static void bindText(TextView view, CharSequence text, int color, Typeface typeface) {
        if (text == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        // Colour 0 means no colour was set, so the layout's colour stays; a null typeface likewise
        // keeps the layout's.
        if (color != 0) {
            view.setTextColor(color);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    private void bindButton(Button button, CharSequence text, int color, Typeface typeface, final int which) {
        bindText(button, text, color, typeface);
        // The click listener is attached even when the text is null, so the button's visibility
        // comes from the layout and bindText alone.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
    }

    /** Runs the callback for the button (0 positive, 1 negative, 2 neutral), then closes the dialog. */
    private void onButton(int which) {
        // A throwing callback is caught and logged, so the dismiss below still runs.
        try {
            if (callback != null) {
                if (which == 0) {
                    callback.onPositive(this);
                } else if (which == 1) {
                    callback.onNegative(this);
                } else {
                    callback.onNeutral(this);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Every button closes the dialog, including when there is no callback.
        dismiss();
    }

    /** Button callbacks; each does nothing unless overridden, and the dialog closes after it. */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    /** The same callback under the name most screens use. */
    public abstract static class MaterialDialogCallback extends ButtonCallback {
    }

    /**
     * Unset options keep their defaults: no texts, colour 0, theme 0, no callback, no custom view,
     * and cancelable true.
     */
    public static class Builder {
        private final Context context;
        private int theme;
        private CharSequence title, content, positiveText, negativeText, neutralText;
        private int titleColor, contentColor, positiveColor, negativeColor;
        private Typeface titleTypeface, contentTypeface, buttonTypeface;
        private boolean cancelable = true;
        private ButtonCallback callback;
        private int customViewRes;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder titleTypeface(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        /** One typeface for the title, the content and the buttons. */
        public Builder typeface(Typeface typeface) {
            this.titleTypeface = typeface;
            this.contentTypeface = typeface;
            this.buttonTypeface = typeface;
            return this;
        }

        public Builder buttonTypeface(Typeface typeface) {
            this.buttonTypeface = typeface;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        /** A dialog style resource; 0 keeps the context's dialog theme. */
        public Builder theme(int themeResId) {
            this.theme = themeResId;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A layoutRes of 0 means no custom view; wrapInScrollView only matters when it is not 0.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /**
         * The Builder's only finishing method: it builds the dialog from the current settings and
         * shows it at once.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
