// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colours.
 */
public class ColorTemplate {

    /** The Android "holo blue" (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
