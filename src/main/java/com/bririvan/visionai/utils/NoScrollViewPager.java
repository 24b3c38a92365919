/*
 * Both touch entry points of ViewPager are overridden so that neither intercepting nor handling a
 * touch ever moves between pages.
 */
package com.bririvan.visionai.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages cannot be changed by swiping; only setCurrentItem (the tabs) switches
 * them.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so a drag that reaches the pager itself
        // never scrolls it.
        return false;
    }
}
