/*
 * Callback receiving the wheel and the index of a clicked item.
 */
package com.fenretro.inteligentthemometer.ui.view.widget.views;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
