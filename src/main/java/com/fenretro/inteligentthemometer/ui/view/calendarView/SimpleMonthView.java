package com.fenretro.inteligentthemometer.ui.view.calendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One month of the calendar: a title, the weekday row and six weeks of day cells. A marked day
 * gets the background colour of its type; today is bold.
 */
public class SimpleMonthView extends LinearLayout {
    private final TextView titleView;
    private final TextView[] dayViews = new TextView[42];
    private final int[] typeColors = new int[5];
    private final int textColor;
    private final int textColorMarked;

    public SimpleMonthView(Context context, TypedArray typedArray) {
        super(context);
        setOrientation(VERTICAL);
        typeColors[SimpleMonthAdapter.TYPE_NORMAL] = 0;
        typeColors[SimpleMonthAdapter.TYPE_JINGQI] = typedArray.getColor(R.styleable.DayPickerView_dpv_colorJingqi,
                getResources().getColor(R.color.women_calendar_jingqi));
        typeColors[SimpleMonthAdapter.TYPE_JINGQI_YUCE] = typedArray.getColor(R.styleable.DayPickerView_dpv_colorJingqiYuce,
                getResources().getColor(R.color.women_calendar_jingqi_yuce));
        typeColors[SimpleMonthAdapter.TYPE_PAILUAN_DAYS] = typedArray.getColor(R.styleable.DayPickerView_dpv_colorPailuanDays,
                getResources().getColor(R.color.women_calendar_pailuan_days));
        typeColors[SimpleMonthAdapter.TYPE_PAILUAN_DAY] = typedArray.getColor(R.styleable.DayPickerView_dpv_colorPailuanDay,
                getResources().getColor(R.color.women_calendar_pailuan_day));
        textColor = typedArray.getColor(R.styleable.DayPickerView_dpv_textColorDay, getResources().getColor(R.color.text_gray));
        textColorMarked = getResources().getColor(R.color.white);
        int dayHeight = typedArray.getDimensionPixelSize(R.styleable.DayPickerView_dpv_heightDay,
                (int) (36 * getResources().getDisplayMetrics().density));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(textColor);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, dayHeight));

        LinearLayout weekRow = new LinearLayout(context);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            weekRow.addView(cell(context, weekdays[i]), new LayoutParams(0, dayHeight, 1));
        }
        addView(weekRow);

        for (int w = 0; w < 6; w++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                TextView dayView = cell(context, "");
                dayViews[w * 7 + d] = dayView;
                row.addView(dayView, new LayoutParams(0, dayHeight, 1));
            }
            addView(row);
        }
    }

    private TextView cell(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setText(text);
        return textView;
    }

    /**
     * Fills the cells for the given month (month 0-based), colouring each day by its type.
     */
    public void setMonth(int year, int month, final SimpleMonthAdapter adapter) {
        titleView.setText(getResources().getString(R.string.women_calendar_title, year, month + 1));
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            final int day = i - offset + 1;
            if (day < 1 || day > daysInMonth) {
                dayView.setText("");
                dayView.setBackgroundColor(0);
                dayView.setOnClickListener(null);
                dayView.setClickable(false);
                continue;
            }
            int type = adapter.getDayType(year, month, day);
            dayView.setText(String.valueOf(day));
            dayView.setBackgroundColor(typeColors[type]);
            dayView.setTextColor(type == SimpleMonthAdapter.TYPE_NORMAL ? textColor : textColorMarked);
            dayView.setTypeface(thisMonth && today.get(Calendar.DAY_OF_MONTH) == day ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            final SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(year, month, day);
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onDayClick(calendarDay);
                }
            });
        }
    }
}
