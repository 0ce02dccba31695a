// A text view that types its text out one character at a time.
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypewriterTextView extends AppCompatTextView {

    private CharSequence fullText = "";
    private int index;
    private long characterDelay = 100L;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            setText(fullText.subSequence(0, ++index));
            if (index < fullText.length()) {
                postDelayed(this, characterDelay);
            }
        }
    };

    public TypewriterTextView(Context context) {
        super(context);
    }

    public TypewriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCharacterDelay(long millis) {
        this.characterDelay = millis;
    }

    /** Clears the view and types text out, one character every characterDelay ms. */
    public final void animateText(CharSequence text) {
        removeCallbacks(typeNext);
        fullText = text == null ? "" : text;
        index = 0;
        setText("");
        if (fullText.length() > 0) {
            postDelayed(typeNext, characterDelay);
        }
    }
}
