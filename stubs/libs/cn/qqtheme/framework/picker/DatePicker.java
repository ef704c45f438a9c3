// Stand-in for cn.qqtheme.framework's DatePicker (AndroidPicker library, not served here): only the members the
// app calls. A dialog with year / month (/ day) wheels; OK hands the picked date to the listener as strings
// (year 4 digits, month and day 2 digits: "2018", "05", "09").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    /** Wheels shown: year, month and day. */
    public static final int YEAR_MONTH_DAY = 0;
    /** Wheels shown: year and month. */
    public static final int YEAR_MONTH = 1;

    private final Activity activity;
    private final int mode;
    private CharSequence title;
    private int startYear = 1970;
    private int endYear = 2050;
    private Calendar maxDate;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDatePickListener listener;
    private AlertDialog dialog;
    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    /** Years offered, both ends included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** Nothing after today can be picked. */
    public void setMaxDateToday() {
        maxDate = Calendar.getInstance();
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    /** month 1-12. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearView = new NumberPicker(activity);
        monthView = new NumberPicker(activity);
        wheels.addView(yearView);
        wheels.addView(monthView);
        if (mode == YEAR_MONTH_DAY) {
            dayView = new NumberPicker(activity);
            wheels.addView(dayView);
        }
        int lastYear = maxDate != null ? Math.min(endYear, maxDate.get(Calendar.YEAR)) : endYear;
        yearView.setMinValue(Math.min(startYear, lastYear));
        yearView.setMaxValue(lastYear);
        yearView.setValue(clamp(selectedYear, yearView.getMinValue(), yearView.getMaxValue()));
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        monthView.setValue(selectedMonth);
        if (dayView != null) {
            dayView.setMinValue(1);
            dayView.setMaxValue(31);
            dayView.setValue(selectedDay);
        }
        updateLimits();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateLimits();
            }
        };
        yearView.setOnValueChangedListener(onChange);
        monthView.setOnValueChangedListener(onChange);

        // The picker is shown as an AlertDialog with OK and Cancel buttons, whereas the
        // AndroidPicker library shows its pickers as a popup at the bottom of the screen with its
        // own title bar and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Month and day wheels follow the chosen year/month: month length, and today when setMaxDateToday. */
    private void updateLimits() {
        int year = yearView.getValue();
        int lastMonth = 12;
        if (maxDate != null && year == maxDate.get(Calendar.YEAR)) {
            lastMonth = maxDate.get(Calendar.MONTH) + 1;
        }
        monthView.setMaxValue(lastMonth);
        if (dayView != null) {
            int month = monthView.getValue();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (maxDate != null && year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) + 1) {
                lastDay = maxDate.get(Calendar.DAY_OF_MONTH);
            }
            dayView.setMaxValue(lastDay);
        }
    }

    private void onSubmit() {
        selectedYear = yearView.getValue();
        selectedMonth = monthView.getValue();
        String year = String.valueOf(selectedYear);
        String month = String.format(Locale.US, "%02d", selectedMonth);
        if (dayView != null) {
            selectedDay = dayView.getValue();
            if (listener instanceof OnYearMonthDayPickListener) {
                ((OnYearMonthDayPickListener) listener).onDatePicked(year, month, String.format(Locale.US, "%02d", selectedDay));
            }
        } else if (listener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) listener).onDatePicked(year, month);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }
}
