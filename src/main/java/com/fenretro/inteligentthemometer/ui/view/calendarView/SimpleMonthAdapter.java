package com.fenretro.inteligentthemometer.ui.view.calendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SimpleMonthView per month: monthCount months from yearStart/monthStart (monthStart may be
 * below 0 or above 11, Calendar rolls it into the right year). Days in the model's lists are
 * marked: period, predicted period, fertile window, ovulation day.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_JINGQI = 1;
    public static final int TYPE_JINGQI_YUCE = 2;
    public static final int TYPE_PAILUAN_DAYS = 3;
    public static final int TYPE_PAILUAN_DAY = 4;

    private final Context mContext;
    private final TypedArray typedArray;
    private final DatePickerController mController;
    private final DayPickerView.DataModel dataModel;
    /**
     * yyyyMMdd (month 0-based) -> day type. Later lists win: ovulation day over period over
     * prediction over fertile window.
     */
    private final Map<Integer, Integer> dayTypes = new HashMap<>();

    public SimpleMonthAdapter(Context context, TypedArray typedArray, DatePickerController controller, DayPickerView.DataModel dataModel) {
        this.mContext = context;
        this.typedArray = typedArray;
        this.mController = controller;
        this.dataModel = dataModel;
        putDays(dataModel.pailuanDays, TYPE_PAILUAN_DAYS);
        putDays(dataModel.jingqiyuceDays, TYPE_JINGQI_YUCE);
        putDays(dataModel.jingqiDays, TYPE_JINGQI);
        putDays(dataModel.pailuanDay, TYPE_PAILUAN_DAY);
    }

    private void putDays(List<CalendarDay> days, int type) {
        if (days == null) {
            return;
        }
        for (CalendarDay day : days) {
            dayTypes.put(day.key(), type);
        }
    }

    public int getDayType(int year, int month, int day) {
        Integer type = dayTypes.get(key(year, month, day));
        return type == null ? TYPE_NORMAL : type;
    }

    void onDayClick(CalendarDay calendarDay) {
        if (mController != null) {
            mController.onDayOfMonthSelected(calendarDay);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleMonthView monthView = new SimpleMonthView(mContext, typedArray);
        monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(monthView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(dataModel.yearStart, dataModel.monthStart + position, 1);
        holder.monthView.setMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH), this);
    }

    @Override
    public int getItemCount() {
        return dataModel.monthCount;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        public ViewHolder(SimpleMonthView itemView) {
            super(itemView);
            monthView = itemView;
        }
    }

    /**
     * A date without time. The fields are copied, so the Calendar passed in may be moved on and
     * reused by the caller.
     */
    public static class CalendarDay implements Serializable {
        public int year;
        public int month;
        public int day;

        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar;
        }

        int key() {
            return SimpleMonthAdapter.key(year, month, day);
        }

        @Override
        public String toString() {
            return year + "-" + (month + 1) + "-" + day;
        }
    }

    public static class SelectedDays<K> implements Serializable {
        private K first;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }
    }
}
