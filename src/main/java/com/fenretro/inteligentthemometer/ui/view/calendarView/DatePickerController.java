/*
 * Callback interface that a date-picking view reports to: a single picked day, a chosen list of
 * days, or a failure reason taken from the enum.
 */
package com.fenretro.inteligentthemometer.ui.view.calendarView;

import java.util.List;

public interface DatePickerController {
    enum FailEven {
        CONTAIN_NO_SELECTED,
        CONTAIN_INVALID,
        NO_REACH_LEAST_DAYS,
        NO_REACH_MOST_DAYS,
        END_MT_START
    }

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven failEven);
}
