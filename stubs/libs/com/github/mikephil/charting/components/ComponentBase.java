// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Common settings of chart parts (axes, legend, description, limit lines).
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = 0xff000000;
    protected Typeface mTypeface;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }
}
