// One chip (a language choice) with a label and an icon, for a FlowLayout row of choices.
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.chip.Chip;

public class ChipsLayout extends FrameLayout {

    private final Chip chip;

    public ChipsLayout(Context context) {
        this(context, null);
    }

    public ChipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        chip = new Chip(context);
        chip.setClickable(true);
        addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setText(CharSequence text) {
        chip.setText(text);
    }

    /** Shows the drawable resource as the chip's icon. */
    public final void setDrawable(int drawableRes) {
        chip.setChipIconResource(drawableRes);
        chip.setChipIconVisible(true);
    }

    /** The clickable chip. */
    public final View getChipLayout() {
        return chip;
    }
}
