// A clickable frame that shows a ripple over its child when touched.
package com.application.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.kotak.bemore.R;

public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets touches set the pressed state that the ripple reacts to.
        setClickable(true);
        // The ripple is a foreground, so it draws over the child; no content means nothing shows
        // when idle, and the white mask keeps the ripple within the frame's rectangle.
        setForeground(new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.views_ripple)),
                null, new ColorDrawable(Color.WHITE)));
    }
}
