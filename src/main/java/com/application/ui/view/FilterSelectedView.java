// A chip naming a chosen filter level; tapping it goes back to that level.
package com.application.ui.view;

import android.content.Context;
import android.view.View;

public class FilterSelectedView extends ChipsLayout {

    public FilterSelectedView(Context context) {
        super(context);
    }

    public final View getFilterLayout() {
        return getChipLayout();
    }
}
