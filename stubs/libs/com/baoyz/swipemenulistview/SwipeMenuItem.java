// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView library, not served here): only the members the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, size and a title.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private int width;
    private int height;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** (sic) the height of the button in px */
    public void setHeigh(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** text size in sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    Context getContext() {
        return mContext;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }
}
