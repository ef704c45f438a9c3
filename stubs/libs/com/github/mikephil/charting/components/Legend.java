// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.components;

/**
 * Legend settings.
 */
public class Legend extends ComponentBase {

    /**
     * Stores the legend's form, placement, alignment and wrapping as set, and LineChart draws no
     * legend; the position enum offers only ABOVE_CHART_RIGHT, where the library has many
     * positions.
     */
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { ABOVE_CHART_RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private boolean mWordWrapEnabled;
    private boolean mDrawInside;
    private LegendForm mForm = LegendForm.SQUARE;
    private LegendPosition mPosition;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }
}
