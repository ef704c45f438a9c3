/*
 * TabLayout subclass that adds no behavior. Its constructors only forward to TabLayout, so it can
 * be created from code or inflated from XML with or without a style attribute.
 */
package com.fenretro.inteligentthemometer.myview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 按摩仪页面的标签栏
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
