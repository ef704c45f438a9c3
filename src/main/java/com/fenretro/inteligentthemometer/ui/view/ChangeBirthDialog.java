/*
 * Date picker dialog built on PickerDialog. The date lives in three fields that start at today;
 * setDate changes them, createPicker copies them into a DatePicker when the dialog is first built,
 * and onOk reads the picker back into them before calling the listener.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：setDate(年, 月1-12, 日) 设初始日期；确定后把所选日期交给 OnBirthListener，
 * 月、日补零成两位（如 "2024", "03", "07"），可直接拼成 "yyyy-MM-dd"。
 * 对话框可重复显示，停在上次选的日期
 */
public class ChangeBirthDialog extends PickerDialog {

    private OnBirthListener onBirthListener;
    private DatePicker datePicker;
    private int year;
    /**
     * DatePicker counts months from 0, so every hand-over converts: setDate(2024, 3, 7) becomes
     * updateDate(2024, 2, 7), and picker month 2 is stored back as 3.
     */
    private int month; // 1-12
    private int day;

    public ChangeBirthDialog(Context context, String title) {
        super(context, title);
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
        // Before the dialog is first shown there is no picker yet; the stored values are then
        // applied in createPicker.
        if (datePicker != null) {
            datePicker.updateDate(year, month - 1, day);
        }
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    @Override
    protected View createPicker(Context context) {
        datePicker = new DatePicker(context);
        datePicker.updateDate(year, month - 1, day);
        return datePicker;
    }

    @Override
    protected void onOk() {
        year = datePicker.getYear();
        month = datePicker.getMonth() + 1;
        day = datePicker.getDayOfMonth();
        if (onBirthListener != null) {
            // Locale.US keeps the padded digits ASCII whatever the device locale is; month 11
            // stays "11".
            onBirthListener.onClick(String.valueOf(year),
                    String.format(Locale.US, "%02d", month),
                    String.format(Locale.US, "%02d", day));
        }
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
