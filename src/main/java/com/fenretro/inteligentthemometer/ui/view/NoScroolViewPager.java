/*
 * Returning false from both touch hooks means the pager never takes a gesture for itself, while
 * touches still reach the views on its pages.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手势滑动的 ViewPager：只能通过 setCurrentItem 翻页（引导页点击翻页）
 */
public class NoScroolViewPager extends ViewPager {

    public NoScroolViewPager(Context context) {
        super(context);
    }

    public NoScroolViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Touches are also reported as unhandled here, so they pass back up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
