/*
 * Callback pair signalling when a wheel's scrolling starts and finishes.
 */
package com.fenretro.inteligentthemometer.ui.view.widget.views;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
