// A thin indeterminate bar along the top of a web page while it loads.
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public class SmoothProgressBar extends LinearProgressIndicator {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public final void setSmoothProgressDrawableColor(int color) {
        setIndicatorColor(color);
    }
}
