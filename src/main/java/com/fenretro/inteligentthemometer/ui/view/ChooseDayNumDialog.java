/*
 * A bare Dialog with no content set here; it only declares the callback that receives the chosen
 * value.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 数值选择对话框; 选中的值以字符串交给 OnBirthListener
 */
public class ChooseDayNumDialog extends Dialog {

    public ChooseDayNumDialog(Context context) {
        super(context);
    }

    public interface OnBirthListener {
        void onClick(String dayNum);
    }
}
