// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.utils;

/**
 * The chart's drawing area (passed to value formatters; nothing is drawn here).
 */
public class ViewPortHandler {
}
