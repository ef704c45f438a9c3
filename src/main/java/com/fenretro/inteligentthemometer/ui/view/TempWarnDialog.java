package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.fenretro.inteligentthemometer.model.TempModel;

import java.util.Locale;

/**
 * 高温报警值选择对话框：37.0~42.0℃，步长0.1；确定后把所选值(如 "38.5")交给 OnBirthListener。
 * 对话框可重复显示，每次打开滚轮停在已存的报警值（TempModel.getHighWarn()）
 */
public class TempWarnDialog extends PickerDialog {

    private static final float MIN_TEMP = 37.0f;
    private static final int STEPS = 50;

    private ChooseDayNumDialog.OnBirthListener onBirthListener;
    private NumberPicker picker;
    private final String[] values = new String[STEPS + 1];

    public TempWarnDialog(Context context, String title) {
        super(context, title);
        for (int i = 0; i <= STEPS; i++) {
            values[i] = String.format(Locale.US, "%.1f", MIN_TEMP + i / 10f);
        }
    }

    public void setBirthdayListener(ChooseDayNumDialog.OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    @Override
    protected View createPicker(Context context) {
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(STEPS);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    @Override
    protected void onStart() {
        super.onStart();
        picker.setValue(Math.round((TempModel.getInstance().getHighWarn() - MIN_TEMP) * 10));
    }

    @Override
    protected void onOk() {
        if (onBirthListener != null) {
            onBirthListener.onClick(values[picker.getValue()]);
        }
    }
}
