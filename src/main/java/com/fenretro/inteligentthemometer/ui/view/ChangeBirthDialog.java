package com.fenretro.inteligentthemometer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：setDate(年, 月1-12, 日) 设初始日期；确定后把所选日期交给 OnBirthListener，
 * 月、日补零成两位（如 "2024", "03", "07"），可直接拼成 "yyyy-MM-dd"。
 * 对话框可重复显示，停在上次选的日期
 */
public class ChangeBirthDialog extends Dialog {

    private final String title;
    private OnBirthListener onBirthListener;
    private DatePicker datePicker;
    private int year;
    private int month; // 1-12
    private int day;

    public ChangeBirthDialog(Context context, String title) {
        super(context);
        this.title = title;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param month 1-12
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (datePicker != null) {
            datePicker.updateDate(year, month - 1, day);
        }
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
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

        datePicker = new DatePicker(context);
        datePicker.updateDate(year, month - 1, day);
        root.addView(datePicker);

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
                year = datePicker.getYear();
                month = datePicker.getMonth() + 1;
                day = datePicker.getDayOfMonth();
                if (onBirthListener != null) {
                    onBirthListener.onClick(String.valueOf(year),
                            String.format(Locale.US, "%02d", month),
                            String.format(Locale.US, "%02d", day));
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
