/*
 * Text item source: item count, string per index, maximum text length.
 */
package com.fenretro.inteligentthemometer.ui.view.widget.views;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
