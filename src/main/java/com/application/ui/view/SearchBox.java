// A search field with a clear button; a toolbar button puts the cursor in it.
package com.application.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchBox extends LinearLayout {

    private final EditText searchEditText;
    /**
     * Null until attach is called; hideKeyboard does nothing until then.
     */
    private Activity activity;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 makes the field take all the width the clear button leaves.
        addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // Hides the keyboard only if attach has been called.
                hideKeyboard();
            }
        });
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final EditText getSearchEditText() {
        return searchEditText;
    }

    /** The activity's view with this id opens the box and puts the cursor in it. */
    public final void setupMenu(int viewId, Activity activity) {
        // If the activity's layout has no view with this id, nothing is wired and the box is never
        // opened by it.
        View trigger = activity.findViewById(viewId);
        if (trigger != null) {
            trigger.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the box in case it was hidden, then moves focus into the field.
                    setVisibility(VISIBLE);
                    searchEditText.requestFocus();
                }
            });
        }
    }

    /** Ties the box to the activity whose keyboard it hides when a search is sent or cleared. */
    public final void attach(Activity activity) {
        this.activity = activity;
        // Replaces any editor action listener on the field; the search action is consumed after
        // hiding the keyboard, while other actions return false so the field handles them itself.
        searchEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                return true;
            }
            return false;
        });
    }

    private void hideKeyboard() {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden by the field's window token, so the field must be attached to
            // a window for this to act.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }
}
