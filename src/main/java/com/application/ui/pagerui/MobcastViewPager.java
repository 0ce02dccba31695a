// The home screen's banner pager; the fragment drives its paging through ViewPager's own members.
package com.application.ui.pagerui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MobcastViewPager extends ViewPager {

    public MobcastViewPager(Context context) {
        super(context);
    }

    public MobcastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
