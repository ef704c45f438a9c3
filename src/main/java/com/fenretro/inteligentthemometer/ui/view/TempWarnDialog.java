package com.fenretro.inteligentthemometer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * 高温报警值选择对话框：37.0~42.0℃，步长0.1；确定后把所选值(如 "38.5")交给 OnBirthListener。
 * 对话框可重复显示，滚轮停在上次选的值
 */
public class TempWarnDialog extends Dialog {

    private static final float MIN_TEMP = 37.0f;
    private static final int STEPS = 50;

    private final String title;
    private ChooseDayNumDialog.OnBirthListener onBirthListener;
    private NumberPicker picker;
    private final String[] values = new String[STEPS + 1];

    public TempWarnDialog(Context context, String title) {
        super(context);
        this.title = title;
        for (int i = 0; i <= STEPS; i++) {
            values[i] = String.format(Locale.US, "%.1f", MIN_TEMP + i / 10f);
        }
    }

    public void setBirthdayListener(ChooseDayNumDialog.OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        root.addView(tvTitle);

        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(STEPS);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(picker);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthListener != null) {
                    onBirthListener.onClick(values[picker.getValue()]);
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
