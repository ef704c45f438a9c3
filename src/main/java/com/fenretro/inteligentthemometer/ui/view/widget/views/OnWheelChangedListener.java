/*
 * Callback receiving the wheel plus its old and new values.
 */
package com.fenretro.inteligentthemometer.ui.view.widget.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
