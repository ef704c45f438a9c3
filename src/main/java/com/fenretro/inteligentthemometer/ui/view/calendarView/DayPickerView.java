/*
 * Shows a vertical list of months through SimpleMonthAdapter and turns the DataModel's day lists
 * into chart entries. setParameter must come first: it stores the model and controller, builds the
 * adapter from the styled attributes read in the constructor, and scrolls to the first selected
 * month. getJQDays and getPlDays place period and ovulation dates on one x axis. That axis counts
 * days from the first of the current month and covers this month and the next two. getPlDays then
 * reshapes the ovulation y values with the curve from getPlValue, and getSafeDays calls both
 * builders and keeps the days left uncovered.
 */
package com.fenretro.inteligentthemometer.ui.view.calendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.EntryData;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DayPickerView extends RecyclerView {

    protected Context mContext;
    protected SimpleMonthAdapter mAdapter;
    protected int mCurrentScrollState = 0;
    protected  long mPreviousScrollPosition;
    protected  int mPreviousScrollState = 0;
    private DataModel dataModel;
    private DatePickerController mController;
    private TypedArray typedArray;
    private OnScrollListener onScrollListener;
    /**
     * Largest lead in month index over the current month that the entry builders let past their
     * first filter.
     */
    private static final int MONTH_VALUE = 4;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        // The styled attributes are held in a field and handed to SimpleMonthAdapter only once
        // setParameter runs.
        typedArray = context.obtainStyledAttributes(paramAttributeSet, R.styleable.DayPickerView);
        // -1 for both sizes is MATCH_PARENT, so the list fills its parent.
        RecyclerView.LayoutParams localLayoutParams = new RecyclerView.LayoutParams(-1, -1);
        setLayoutParams(localLayoutParams);
        init(context);
    }

    public void init(Context paramContext) {
        setLayoutManager(new LinearLayoutManager(paramContext));
        mContext = paramContext;
        // Runs on each scroll. With no child view on screen it records nothing; otherwise it
        // stores the vertical delta and copies the current scroll state into the previous one.
        onScrollListener = new OnScrollListener() {
            public void onScrolled(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt1, int paramAnonymousInt2) {
                super.onScrolled(paramAnonymousRecyclerView, paramAnonymousInt1, paramAnonymousInt2);
                SimpleMonthView localSimpleMonthView = (SimpleMonthView) paramAnonymousRecyclerView.getChildAt(0);
                if (localSimpleMonthView == null) {
                    return;
                }

                DayPickerView.this.mPreviousScrollPosition = paramAnonymousInt2;
                DayPickerView.this.mPreviousScrollState = DayPickerView.this.mCurrentScrollState;
            }
        };
        // Attaches the listener built just above, so that listener must exist before this call.
        setUpListView();
    }

    protected void setUpAdapter() {
        // The adapter is created only here, so the view shows no months until setParameter
        // supplies a model and controller.
        mAdapter = new SimpleMonthAdapter(getContext(), typedArray,mController,dataModel);
        setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    protected void setUpListView() {
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(onScrollListener);
        setFadingEdgeLength(0);
    }

    /**
     * A null model only logs an error and leaves adapter and controller unset. Otherwise the
     * adapter is rebuilt on every call and the list jumps to the first selected month.
     */
    public void setParameter(DataModel dataModel, DatePickerController controller) {
        if (dataModel == null) {
            Log.e("crash", "请设置参数");
        } else {
            this.dataModel = dataModel;
            this.mController = controller;
            setUpAdapter();
            scrollToSelectedPosition(dataModel.selectedDays,dataModel.monthStart);
        }
    }

    public DataModel getDataModel() {
        // An unset model yields a fresh empty DataModel that is not stored, so changes made to it
        // are not kept.
        return dataModel != null ? dataModel : new DataModel();
    }

    /**
     * Field bag handed to the adapter; its four date lists are also read directly by getJQDays and
     * getPlDays.
     */
    public static class DataModel implements Serializable {
        public int leastDaysNum;
        public int monthCount;
        public int monthStart;
        public List<SimpleMonthAdapter.CalendarDay> jingqiDays;//经期历史
        public List<SimpleMonthAdapter.CalendarDay> jingqiyuceDays;//经期预测
        public List<SimpleMonthAdapter.CalendarDay> pailuanDays;//排卵日历史
        public List<SimpleMonthAdapter.CalendarDay> pailuanDay;//排卵日预测
        public int mostDaysNum;
        public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
        public List<SimpleMonthAdapter.CalendarDay> tags;
        public String defTag;
        public int yearStart;
    }

    /**
     * 功    能: 获取经期Entry
     */
    public ArrayList<Entry> getJQDays() {
        // Both period lists must be non-null. Each kept date becomes an Entry with y 10 whose x is
        // its day offset from the first of the current month.
        List<SimpleMonthAdapter.CalendarDay> jingqiDays = dataModel.jingqiDays;
        MyLogUtil.e("经期   日历  " + jingqiDays.size());
        ArrayList<Entry> jqList = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);
        for (SimpleMonthAdapter.CalendarDay ca : jingqiDays) {
            Calendar calendar = ca.getCalendar();
            int caMonth = calendar.get(Calendar.MONTH);
            int caYear = calendar.get(Calendar.YEAR);
            // Drops earlier years, earlier months of this year and dates whose month index is
            // more than MONTH_VALUE ahead.
            if(caYear<year || (year==caYear&&caMonth<month) || (caMonth-month)>MONTH_VALUE){
                continue;
            }
            // Example: today in April (30 days), a date on 5 May gives x 30+5-1=34; with May's 31
            // days, 3 June gives 31+30+3-1=63; a date in April itself gives day-1. Dates three or
            // four months ahead pass the filter but match neither branch and add nothing.
            if((year==caYear&&caMonth>month)|| caYear>year){
                // month - caMonth == 11 catches December followed by January of the next year; 10
                // catches the same wrap two months ahead.
                if((caMonth - month == 1) || (month - caMonth == 11)){
                    jqList.add(new Entry(today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }else if((caMonth - month == 2) || (month - caMonth == 10)){
                    // Adding one month to now gives the length of the month lying between today
                    // and the target.
                    Calendar nextMonth = Calendar.getInstance();
                    nextMonth.add(Calendar.MONTH, 1);
                    jqList.add(new Entry(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }
            }else {
                jqList.add(new Entry(calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
            }
        }

        // Predicted days go through the same filter and offsets, so history and prediction share
        // one axis and may interleave.
        List<SimpleMonthAdapter.CalendarDay> jingqiyuceDays = dataModel.jingqiyuceDays;
        for (SimpleMonthAdapter.CalendarDay ca : jingqiyuceDays) {
            Calendar calendar = ca.getCalendar();
            int caMonth = calendar.get(Calendar.MONTH);
            int caYear = calendar.get(Calendar.YEAR);
            if(caYear<year || (year==caYear&&caMonth<month) || (caMonth-month)>MONTH_VALUE){
                continue;
            }
            if((year==caYear&&caMonth>month)|| caYear>year){
                if((caMonth - month == 1) || (month - caMonth == 11)){
                    jqList.add(new Entry(today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }else if((caMonth - month == 2) || (month - caMonth == 10)){
                    Calendar nextMonth = Calendar.getInstance();
                    nextMonth.add(Calendar.MONTH, 1);
                    jqList.add(new Entry(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }
            }else {
                jqList.add(new Entry(calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
            }
        }
        // Sorted by x because the two source lists are appended one after the other rather than
        // merged.
        Collections.sort(jqList, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                return Float.compare(o1.getX(), o2.getX());
            }
        });
        return jqList;
    }

    /**
     * 功    能:获取排卵的Entry
     */
    public ArrayList<Entry> getPlDays() {


        // Same date-to-x mapping as getJQDays. Predicted ovulation days in the next two months
        // carry EntryData(true), while history days and predicted days in the current month do
        // not.
        List<SimpleMonthAdapter.CalendarDay> pailuanDays = dataModel.pailuanDays;
        List<SimpleMonthAdapter.CalendarDay> pailuanDay = dataModel.pailuanDay;
        MyLogUtil.e("经期   排卵期  " + pailuanDays.size());
        int[] plValues = getPlValue();
        ArrayList<Entry> plList = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);
        for (SimpleMonthAdapter.CalendarDay ca : pailuanDays) {
            Calendar calendar = ca.getCalendar();
            int caMonth = calendar.get(Calendar.MONTH);
            int caYear = calendar.get(Calendar.YEAR);
            if(caYear<year || (year==caYear&&caMonth<month) || (caMonth-month)>MONTH_VALUE){
                continue;
            }
            if((year==caYear&&caMonth>month)|| caYear>year){
                if((caMonth - month == 1) || (month - caMonth == 11)){
                    plList.add(new Entry(today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }else if((caMonth - month == 2) || (month - caMonth == 10)){
                    Calendar nextMonth = Calendar.getInstance();
                    nextMonth.add(Calendar.MONTH, 1);
                    plList.add(new Entry(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
                }
            }else {
                plList.add(new Entry(calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
            }
        }
        for (SimpleMonthAdapter.CalendarDay ca : pailuanDay) {
            Calendar calendar = ca.getCalendar();
            int caMonth = calendar.get(Calendar.MONTH);
            int caYear = calendar.get(Calendar.YEAR);
            if(caYear<year || (year==caYear&&caMonth<month) || (caMonth-month)>MONTH_VALUE){
                continue;
            }
            if((year==caYear&&caMonth>month)|| caYear>year){
                if((caMonth - month == 1) || (month - caMonth == 11)){
                    plList.add(new Entry(today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10,new EntryData(true)));
                }else if((caMonth - month == 2) || (month - caMonth == 10)){
                    Calendar nextMonth = Calendar.getInstance();
                    nextMonth.add(Calendar.MONTH, 1);
                    plList.add(new Entry(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + today.getActualMaximum(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.DAY_OF_MONTH) - 1, 10,new EntryData(true)));
                }
            }else {
                plList.add(new Entry(calendar.get(Calendar.DAY_OF_MONTH) - 1, 10));
            }
        }
        Collections.sort(plList, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                return Float.compare(o1.getX(), o2.getX());
            }
        });
        int size = plList.size();
        int length = plValues.length;
        // Precondition: at least one ovulation entry, since the first x is read unconditionally.
        int lastX = (int) plList.get(0).getX();
        List<Integer> indexs = new ArrayList<>();

        // A gap of more than one day in x marks the start of a new run, and indexs collects the
        // position of each run's first entry.
        for (int i = 1; i < size; i++) {
            int x = (int) plList.get(i).getX();
            if(x-lastX>1){
                indexs.add(i);
            }
            lastX = x;
        }
        // Only the first run break aligns the curve. Entries before it take the tail of plValues
        // and later ones cycle from its start. Example: values {90,80,75,65,50} with x 3,4,20..24
        // give a break at 2, so y becomes 65,50 and then 90,80,75,65,50. With no break every y
        // stays 10.
        if(indexs.size()>0){
            int startIndex = indexs.get(0);
            if(startIndex<length){
                for (int i = 0; i < startIndex; i++) {
                    int plVa = plValues[length - startIndex + i];
                    Entry entry = plList.get(i);
                    entry.setY(plVa);
                }
                for (int i = startIndex; i < size; i++) {
                    int plVa = plValues[(i - startIndex) % length];
                    Entry entry = plList.get(i);
                    entry.setY(plVa);
                }
            }else {
                // When the first run is at least as long as the curve, values simply cycle from
                // index 0 for every entry.
                for (int i = 0; i < size; i++) {
                    int plVa = plValues[i % length];
                    Entry entry = plList.get(i);
                    entry.setY(plVa);
                }
            }
        }
        return plList;
    }

    /**
     * 功    能: 获取每天排卵期的值
     */
    private int[] getPlValue(){
        int[] plValue;
        // The difference of two stored preference ints selects the curve. Values 13 to 19 give 4
        // to 10 numbers, each longer curve adding one value in front, and any other difference
        // uses the 10-value curve.
        int weekSpace = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");
        switch (weekSpace) {
            case 13:
                plValue = new int[]{80, 75, 65, 50};
                break;
            case 14:
                plValue = new int[]{90, 80, 75, 65, 50};
                break;
            case 15:
                plValue = new int[]{80, 90, 80, 75, 65, 50};
                break;
            case 16:
                plValue = new int[]{65, 80, 90, 80, 75, 65, 50};
                break;
            case 17:
                plValue = new int[]{55, 65, 80, 90, 80, 75, 65, 50};
                break;
            case 18:
                plValue = new int[]{40, 55, 65, 80, 90, 80, 75, 65, 50};
                break;
            case 19:
                plValue = new int[]{35, 40, 55, 65, 80, 90, 80, 75, 65, 50};
                break;
            default:
                plValue = new int[]{35, 40, 55, 65, 80, 90, 80, 75, 65, 50};//数据不正常,则推荐默认值
                break;
        }
        return plValue;
    }

    /**
     * 功    能: 获取安全期
     */
    public ArrayList<Entry> getSafeDays() {
        List<Entry> jqDays = getJQDays();
        List<Entry> plDays = getPlDays();
        getPlValue();
        int jqSize = jqDays.size();
        int plSize = plDays.size();
        ArrayList<Entry> allEntry = new ArrayList<>();
        // Both builders must return non-empty lists, because their last x values are read here.
        int x1 = (int) jqDays.get(jqSize - 1).getX();
        int x2 = (int) plDays.get(plSize - 1).getX();
        // Candidate days run from 0 up to but not including the larger last x, each with y 15.
        // Example: last period x 34 and last ovulation x 50 give x 0..49.
        for (int i = 0; i < (x1 > x2 ? x1 : x2); i++) {
            allEntry.add(new Entry(i, 15));
        }

        //去除经期
        for (int i = allEntry.size() - 1; i >= 0; i--) {
            // The outer loop runs backwards so remove(i) only shifts entries already checked. Each
            // candidate is dropped on its first x match with a period entry.
            for (int j = 0; j < jqSize; j++) {
                if(allEntry.get(i).getX()==jqDays.get(j).getX()){
                    allEntry.remove(i);
                    break;
                }
            }
        }
        //去除排卵期
        for (int i = allEntry.size() - 1; i >= 0; i--) {
            // Same backward removal against the ovulation x values, leaving only days that appear
            // in neither list.
            for (int j = 0; j < plSize; j++) {
                if(allEntry.get(i).getX()==plDays.get(j).getX()){
                    allEntry.remove(i);
                    break;
                }
            }
        }
        return allEntry;
    }


    /**
     * Scrolls only when the first selected day's month is above monthStart, to position month -
     * monthStart. A null set, a null first day, or an equal or earlier month leaves the scroll
     * where it is.
     */
    private void scrollToSelectedPosition(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays,int monthStart){
        if(selectedDays!=null){
            if(selectedDays.getFirst()!=null){
                if(selectedDays.getFirst().month>monthStart) {
                    int position = selectedDays.getFirst().month-monthStart;
                    scrollToPosition(position);
                }
            }
        }
    }

}
