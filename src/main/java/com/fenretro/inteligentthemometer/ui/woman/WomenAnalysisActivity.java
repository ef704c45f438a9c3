/*
 * Builds a cycle-analysis screen from three stored preferences: a cycle length and a period length
 * in days ("women_jq_week", "women_jq_day") and a last start date ("women_jq_date", yyyy-MM-dd).
 * It plots a 0–100 curve over consecutive day indices and fills text views with today's day type,
 * a percentage, and the next or current period date. onCreate computes the offset field weekDay
 * first, then builds the day labels, then styles the chart, which calls initDataSet to fill it
 * through setPLDate and the valueN helpers, and finally runs setPercent. Each stretch of the curve
 * is a separate LineDataSet styled by initStyle, and neighbouring stretches share an end point so
 * the lines meet. setData and setData2 are separate builders that fill the ArrayList fields
 * instead.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.util.ShareUtils;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WomenAnalysisActivity extends BaseWdtActivity {


    /**
     * ButterKnife.bind in onCreate injects the views below, so every one of them is null until
     * that call has run.
     */
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;

    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    /**
     * The only chart on the screen: initDataStyle configures it and initDataSet gives it data. Its
     * x value is a day index counted from the first of the current month, and its y value lies on
     * a fixed 0–100 scale.
     */
    @BindView(R.id.temperature_chart)
    LineChart temperatureChart;
    /**
     * tvNowState through tvDays are written only by setPercent. They show either the countdown to
     * the next start or, when today falls inside a period, which day of that period today is.
     */
    @BindView(R.id.tv_now_state)
    TextView tvNowState;
    @BindView(R.id.tv_now_date)
    TextView tvNowDate;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_days)
    TextView tvDays;
    /**
     * tvType and tvPercent get a day category and the percentage from setPercent's table, which
     * uses the same numbers the chart curve is drawn with.
     */
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    /**
     * Labels of the form "M/D" for x indices 0 to 999, where index 0 is the first of the current
     * month. MyYAxisValueFormatter reads them each time the x axis is drawn.
     */
    ArrayList<String> xVals;
    /**
     * Point lists used only by setData, setData2 and setNowStyle. The nowEachy lists hold a cycle
     * starting at x 0. The eachy lists hold the same shapes, and setData2 shifts them one cycle to
     * the right.
     */
    ArrayList<Entry> nowEachyVals;
    ArrayList<Entry> nowEachyVal1;
    ArrayList<Entry> nowEachyVal21;
    ArrayList<Entry> nowEachyVal22;
    ArrayList<Entry> nowEachyVal23;
    ArrayList<Entry> nowEachyVal3;
    ArrayList<Entry> eachyVals;
    ArrayList<Entry> eachyVal1;
    ArrayList<Entry> eachyVal21;
    ArrayList<Entry> eachyVal22;
    ArrayList<Entry> eachyVal23;
    ArrayList<Entry> eachyVal3;
    ArrayList<Entry> eachyVal4;

    /**
     * Attached as the Entry data object to the 90-value peak point in value5 to value9. Every
     * other point built there carries 1.
     */
    public static final int PL_DAY = 100;
    /**
     * Set once in onCreate to min(0, cycle − period − 19). value5 to value9 switch on it to decide
     * how many rising points precede the peak. setData and setData2 declare a local of the same
     * name holding the cycle length, which hides this field inside them.
     */
    private int weekDay;

    /**
     * Order matters here. weekDay must be assigned before initDataStyle, because that method calls
     * initDataSet, which reaches value5 to value9, and those read the field. setPercent runs last
     * and depends only on preferences and the clock.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_analysis);
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.women_analysis));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // Example: cycle 28 and period 5 give 28 − 5 − 19 = 4, and cycle 25 and period 7 give 25 −
        // 7 − 19 = −1.
        weekDay = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 19;
        // Any non-negative result collapses to 0, the value for which value9 draws its full
        // twelve-point shape. A negative result drops leading points, so 4 becomes 0 while −1
        // stays −1.
        weekDay = weekDay >= 0 ? 0 : weekDay;
        MyLogUtil.e("周期减去经期的天数     " + weekDay);
        initXValues();
        initDataStyle();
        setPercent();
    }

    /**
     * 设置安全日  危险日
     */
    private void setPercent() {

        // Days from today to the next period start, also across a year end. getNextTime keeps the
        // time of day and is always after today, so this is at least 1.
        int daySpace = (int) Math.round((getNextTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / (24 * 3600 * 1000.0));
        // The gap from the end of a period to the next start, capped at 19. The "unsafe" window is
        // therefore daySpace 10 to sp, and a shorter gap narrows it; for example, cycle 25 and
        // period 7 give 18.
        int sp = (PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day"));
        sp = sp >= 19 ? 19 : sp;
        // The branches count backwards from the next start. 1 to 9 days before it is safe, 10 to
        // sp is unsafe, and up to cycle − period is safe again. A larger daySpace means the next
        // start is further away than the gap, so today lies inside the current period.
        if (daySpace <= 9) {
            tvType.setText(getResources().getString(R.string.safe_day));
            tvPercent.setText("15%");
        } else if (daySpace <= sp) {
            tvType.setText(getResources().getString(R.string.unsafe_day));
            // Cases 10 to 19 cover every value this branch can see, since daySpace is above 9 and
            // sp is at most 19. The percentages mirror the chart: 90 at 14 days before the start,
            // which is where the current cycle's curve puts its peak.
            switch (daySpace) {
                case 10:
                    tvPercent.setText("50%");
                    break;
                case 11:
                    tvPercent.setText("65%");
                    break;
                case 12:
                    tvPercent.setText("75%");
                    break;
                case 13:
                    tvPercent.setText("80%");
                    break;
                case 14:
                    tvPercent.setText("90%");
                    break;
                case 15:
                    tvPercent.setText("80%");
                    break;
                case 16:
                    tvPercent.setText("65%");
                    break;
                case 17:
                    tvPercent.setText("55%");
                    break;
                case 18:
                    tvPercent.setText("40%");
                    break;
                case 19:
                    tvPercent.setText("35%");
                    break;
            }
        } else if (daySpace <= (PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day"))) {
            tvType.setText(getResources().getString(R.string.safe_day));
            tvPercent.setText("15%");
        } else {
            tvType.setText(getResources().getString(R.string.jingqi));
            tvPercent.setText("10%");
        }
        // The same bound as the "safe again" branch. Within it, today is before the next period,
        // so the countdown and that start's date are shown.
        if (daySpace <= (PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day"))) {
            tvNowState.setText(getResources().getString(R.string.next_menstruation_days) + daySpace + getResources().getString(R.string.days));
            // Calendar.MONTH is zero-based, hence the +1. getNextTime is evaluated again for each
            // field, each time from the preferences and the current clock.
            tvNowDate.setText(getResources().getString(R.string.next_menstruation_date) + (getNextTime().get(Calendar.MONTH) + 1) + "-" + (getNextTime().get(Calendar.DAY_OF_MONTH)));
            tvMonth.setText("" + (getNextTime().get(Calendar.MONTH) + 1));
            tvDate.setText("" + (getNextTime().get(Calendar.DAY_OF_MONTH)));
            tvDays.setText("" + daySpace);
        } else {
            // Stepping the next start back by one cycle gives the start of the period today is in.
            Calendar calendar = getNextTime();
            calendar.add(Calendar.DATE, -PreferencesUtils.getInt("women_jq_week"));
            // Day number within that period. Example: cycle 28, period 5 and daySpace 26 means the
            // period started two days ago, so 28 − 26 + 1 = 3, and today is day 3.
            tvNowState.setText(getResources().getString(R.string.now_menstruation_days) + (PreferencesUtils.getInt("women_jq_week") - daySpace + 1) + getResources().getString(R.string.days));
            tvNowDate.setText(getResources().getString(R.string.now_menstruation_date) + (calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DAY_OF_MONTH)));
            tvMonth.setText("" + (calendar.get(Calendar.MONTH) + 1));
            tvDate.setText("" + (calendar.get(Calendar.DAY_OF_MONTH)));
            tvDays.setText("" + (PreferencesUtils.getInt("women_jq_week") - daySpace + 1));
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Applied after the base class's setup, so this colour replaces whatever that setup set.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.wdtcustomcolor), 0);
    }

    /**
     * One handler for both title icons, dispatched on the view id: back closes the screen, and
     * share passes this activity to ShareUtils.
     */
    @OnClick({R.id.iv_title_share, R.id.iv_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_share:
                ShareUtils.toShare(WomenAnalysisActivity.this);
                break;
        }
    }

    /**
     * Appends one label per day starting at the first of the current month, so index i is that
     * date plus i days. For example, in a 31-day month index 31 is the first of the next month.
     * The list is only ever appended to, so calling this again would push it past 1000 entries.
     */
    private void initXValues() {
        if (xVals == null) {
            xVals = new ArrayList<String>();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // This try block only logs what MyTimeUtils.getDaySpace returns for the stored start. A
        // ParseException is printed and label building still goes ahead.
        try {
            Log.e("---------", "经期开始日期距离月初的天数" + MyTimeUtils.getDaySpace(PreferencesUtils.getString("women_jq_date")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls over month and year ends, so the 1000 labels run on through following
        // months and years.
        for (int i = 0; i < 1000; i++) {
            xVals.add(calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_MONTH, 1);//日期进1
        }
    }

    /**
     * 当月第一天
     */
    private Calendar getNowTime() {
        // A fresh Calendar for today at the current time of day, with only the day of the month
        // changed to 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        return calendar;
    }

    /**
     * Returns the first cycle start strictly after now. It begins from the stored start and adds
     * whole cycles. Example: a start 40 days ago with cycle 28 moves forward 28 twice and lands 16
     * days ahead. A start already in the future is returned unchanged.
     */
    private Calendar getNextTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = PreferencesUtils.getString("women_jq_date");
        Calendar calendar = Calendar.getInstance();
        // The string must hold three dash-separated integers, otherwise the array index or
        // parseInt throws. Calendar.set(year, month, day) leaves the hour, minute and second at
        // the current time, and the month is converted to zero-based.
        calendar.set(Integer.parseInt(dateString.split("-")[0]), (Integer.parseInt(dateString.split("-")[1]) - 1), Integer.parseInt(dateString.split("-")[2]));
        // The loop only advances when the stored cycle length is positive. The comparison is
        // strict, so a start at exactly this instant still moves on by one cycle.
        while (!calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
        }
        return calendar;
    }

    /**
     * Cycle minus period minus 20; for example, 28 and 5 give 3. setData uses it to place its
     * curve at x period + this value = cycle − 20, and it is negative when cycle − period is below
     * 20.
     */
    private int getSafeTime1() {
        int sp = (PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day")) - 8 - 10 - 2;
        return sp;
    }

    private void initDataStyle() {
        // Extra bottom offset gives the x-axis labels room below the plot.
        temperatureChart.setExtraBottomOffset(5); // 这个影响上下的高度
        temperatureChart.setDrawGridBackground(false);
        temperatureChart.getDescription().setEnabled(false);//背景不显示描述
        // Text the chart shows while it has no data set.
        temperatureChart.setNoDataText(getResources().getString(R.string.noconnect));
        //可移动和缩放拖动
        temperatureChart.setTouchEnabled(true);
        temperatureChart.setDragEnabled(true);// 是否可以拖动
        temperatureChart.setScaleEnabled(true);// 是否可以缩放
        temperatureChart.setScaleYEnabled(false);// Y轴是否可以缩放
        // Scaling is first enabled as a whole, then switched off for each axis, which leaves
        // dragging as the way to move through the days.
        temperatureChart.setPinchZoom(true);
        //closing scale
        temperatureChart.setScaleXEnabled(false);
        //不显示右边Y轴
        temperatureChart.getAxisRight().setEnabled(false);
        // Typeface.createFromAsset throws if the font file is missing from assets. The face is
        // applied to the legend and both axes' labels.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        Legend l = temperatureChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTypeface(tf);
        l.setTextSize(16f);
        l.setTextColor(getResources().getColor(R.color.text_gray));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);//设置图例的位置
        // The legend is styled above but then disabled, so none of the empty-labelled data sets
        // gets an entry drawn.
        l.setEnabled(false);

        XAxis xAxis = temperatureChart.getXAxis();
        // Granularity 1 keeps labels on whole day indices, matching the formatter, which truncates
        // positions to an int.
        xAxis.setGranularity(1f);//这个控制轴上密度用了
        // Installed on the x axis despite its name, it maps each day index to its xVals label.
        xAxis.setValueFormatter(new MyYAxisValueFormatter());
        xAxis.setTypeface(tf);
        xAxis.setLabelCount(7);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.text_gray));
        xAxis.setDrawGridLines(false);//网格线
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴显示的位置
        // Dash spacing only takes effect when grid lines are drawn, and the call a few lines above
        // turns them off.
        xAxis.enableGridDashedLine(30f, 5f, 0f);//这个是网格虚线的间距和宽度

        YAxis leftAxis = temperatureChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(this.getResources().getColor(R.color.text_gray));
        // The fixed 0–100 range fits every y value the builders produce: 10, 15 to 16, 17 to 18,
        // and curve points from 15 to 90.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setLabelCount(5, false);
        leftAxis.setStartAtZero(true);
        // Data is built last, after every axis and formatter setting is in place.
        initDataSet();

    }

    /**
     * Chooses a valueN helper by count, always with startInt 0. Counts 1 to 4 draw only the
     * falling tail (50, 65, 75, 80 leading down to 15), and 5 to 9 draw longer shapes that depend
     * on weekDay. Any other count adds nothing.
     */
    private void setPLDate(int sp, List<Entry> values, int nextStartIndex) {
        switch (sp) {
            case 1:
                value1(values, nextStartIndex, 0);
                break;
            case 2:
                value2(values, nextStartIndex, 0);
                break;
            case 3:
                value3(values, nextStartIndex, 0);
                break;
            case 4:
                value4(values, nextStartIndex, 0);
                break;
            case 5:
                value5(values, nextStartIndex, 0);
                break;
            case 6:
                value6(values, nextStartIndex, 0);
                break;
            case 7:
                value7(values, nextStartIndex, 0);
                break;
            case 8:
                value8(values, nextStartIndex, 0);
                break;
            case 9:
                value9(values, nextStartIndex, 0);
                break;
        }
    }

    /**
     * Builds four runs per cycle: period points, safe points, the curve, and the ten points before
     * a start. It does this for the previous cycle (x 0 up to the current start), the current
     * cycle (from x sp − 1) and the next cycle (the same shifted by one cycle length). Each run
     * becomes a styled LineDataSet. In the current and next cycles every run starts on the x index
     * and value where the one before it ends.
     */
    private void initDataSet() {
        int weekDays = PreferencesUtils.getInt("women_jq_week");
        int dayDays = PreferencesUtils.getInt("women_jq_day");
        int sp = 0;
        List<Entry> oldEntry39 = new ArrayList<>();
        List<Entry> oldEntryPL = new ArrayList<>();
        List<Entry> oldEntry = new ArrayList<>();
        List<Entry> oldEntryJQ = new ArrayList<>();
        List<Entry> nowEntry39 = new ArrayList<>();
        List<Entry> nowEntryPL = new ArrayList<>();
        List<Entry> nowEntry = new ArrayList<>();
        List<Entry> nowEntryJQ = new ArrayList<>();
        List<Entry> nextEntry39 = new ArrayList<>();
        List<Entry> nextEntryPL = new ArrayList<>();
        List<Entry> nextEntry = new ArrayList<>();
        List<Entry> nextEntryJQ = new ArrayList<>();
        // The gap from a period's end to the next start. Below it is capped at 19, while
        // getJqCharValue receives the uncapped value.
        int dts = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");
        //范周期结果时的字符传值
        int weekDaysValue = 0;
        // With the uncapped gap, only gaps of 13 to 19 give a value other than 10. For 13 to 18
        // the current period run ends on this value, exactly where value9 begins.
        weekDaysValue = getJqCharValue(dts);
        // The level of every period point and of the last point of each pre-start run.
        int tValue = 10;
        //结束日期大于 结束日期到周期的周期日的话就设置为 周期日
        dts = dts >= 19 ? 19 : dts;
        // The rest of this method treats sp − 1 as the x index where the current period begins. If
        // a ParseException is thrown, sp stays 0 and everything shifts one index left of x 0.
        try {
            sp = MyTimeUtils.getDaySpace(PreferencesUtils.getString("women_jq_date"));
            // Decides how much of the previous cycle fits between x 0 and the current start,
            // counting back from it. Up to 10 days shows only the pre-start run, up to the capped
            // gap adds the curve's tail, up to cycle − period adds safe days, and beyond that adds
            // the end of the previous period.
            if (sp <= 10) {
                for (int i = 0; i < sp; i++) {
                    if (i == 0) {
                        // Example with sp = 4: points at x 0 (15), at x 1 and 2 (15 plus a random
                        // fraction below 1), and at x 3 (10), the current period's first index.
                        // With sp = 1 the single point takes this first branch and gets 15, and an
                        // sp of 0 or less adds nothing.
                        oldEntry.add(new Entry(i, 15));
                    } else if (i == (sp - 1)) {
                        oldEntry.add(new Entry(i, tValue));
                    } else {
                        oldEntry.add(new Entry(i, (new Random().nextFloat() + 15)));
                    }
                }
            } else if (sp <= dts) {//当前时间大于安全天数的10 并且小于等于危险日
                //危险日
                setPLDate(sp - 10, oldEntry39, 0);
                //中间日
                int nextStartIndex1 = sp - 10;
                // Ten points at x sp − 10 to sp − 1. For counts 1 to 4, setPLDate's tail has just
                // ended at x sp − 10 with 15. For example, sp = 13 gives value3 at x 0 to 3 (75,
                // 65, 50, 15), and this run starts at x 3.
                for (int i = 0; i < 10; i++) {
                    if (i == 0) {
                        oldEntry.add(new Entry(i + nextStartIndex1, 15));
                    } else if (i == 9) {
                        oldEntry.add(new Entry(i + nextStartIndex1, tValue));
                    } else {
                        oldEntry.add(new Entry(i + nextStartIndex1, (new Random().nextFloat() + 15)));
                    }
                }
            } else if (sp <= weekDays - dayDays) {
                //安全日
                for (int i = 0; i < sp - 19; i++) {
                    // Reached only when cycle − period exceeds 19, so sp is at least 20. Safe
                    // points run from x 0 to sp − 20, the first is 10 and the last exactly 15.
                    // When sp is 20, the single point takes 10.
                    if (i == 0) {
                        oldEntryPL.add(new Entry(i, tValue, 1));
                    } else if (i == (sp - 19 - 1)) {
                        oldEntryPL.add(new Entry(i, 15, 1));
                    } else {
                        oldEntryPL.add(new Entry(i, (new Random().nextFloat() + 15), 1));
                    }
                }
                //危险日
                setPLDate(9, oldEntry39, sp - 19 - 2);
                // weekDay is 0 here because cycle − period is above 19, so value9 has drawn x sp −
                // 21 to sp − 10 and ended with 15. These ten points start on that index and end at
                // sp − 1 with 10.
                int nextStartIndex1 = sp - 10 - 1;
                for (int i = 1; i <= 10; i++) {
                    if (i == 1) {
                        oldEntry.add(new Entry(i + nextStartIndex1, 15));
                    } else if (i == 10) {
                        oldEntry.add(new Entry(i + nextStartIndex1, tValue));
                    } else {
                        oldEntry.add(new Entry(i + nextStartIndex1, (new Random().nextFloat() + 15)));
                    }
                }
            } else if (sp <= weekDays) {
                //经期
                int oldStayDay = (dayDays - weekDays) + sp;//经期还剩 天数
                // Days of the previous period that still fall at x 0 or later. Example: cycle 28,
                // period 5 and sp 26 give 3 points at x 0 to 2. The last takes weekDaysValue; when
                // the gap is 13 to 18, that point lies at x sp − 20 − weekDay with the same value
                // that value9's first point has.
                for (int i = 0; i < oldStayDay; i++) {
                    if (i == (oldStayDay - 1)) {
                        oldEntryJQ.add(new Entry(i, weekDaysValue, 1));
                    } else {
                        oldEntryJQ.add(new Entry(i, tValue, 1));
                    }
                }
                // The gap is capped, so this holds when cycle − period is 19 or more. A safe run
                // then links the period's last point to the curve. In the example above it runs
                // from x 2 to 7, starting at 10, with the point at sp − 20 set to exactly 15.
                if (dts >= 19) {
                    // The first index repeats the period's last point, so the two lines touch.
                    for (int i = oldStayDay - 1; i <= sp - 19; i++) {
                        if (i == (oldStayDay - 1)) {
                            //安全日
                            oldEntryPL.add(new Entry(i, tValue, 1));
                        } else if (i == (sp - 19 - 1)) {
                            //其次安全日
                            oldEntryPL.add(new Entry(i, 15, 1));
                        } else {
                            oldEntryPL.add(new Entry(i, (new Random().nextFloat() + 15), 1));
                        }
                    }
                }
                //危险日
                setPLDate(9, oldEntry39, sp - 19 - 2);
                // The same ten pre-start points as in the branch above, except that the final one
                // also carries data 1.
                int nextStartIndex1 = sp - 10 - 1;
                for (int i = 1; i <= 10; i++) {
                    if (i == 1) {
                        oldEntry.add(new Entry(i + nextStartIndex1, 15));
                    } else if (i == 10) {
                        oldEntry.add(new Entry(i + nextStartIndex1, tValue, 1));
                    } else {
                        oldEntry.add(new Entry(i + nextStartIndex1, (new Random().nextFloat() + 15)));
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //结束日期大于 结束日期到周期的周期日的话就少画一天经期
        int jqFor = dts >= 19 ? dayDays - 1 : dayDays;
        //经期
        int onNowIndex = sp - 1;

        // The current period starts at x sp − 1. With the gap capped at 19, jqFor is period − 1
        // and every point is 10, leaving the join to the safe run. Otherwise one extra point at x
        // sp − 1 + period takes weekDaysValue. Example: cycle 25, period 7 (gap 18) gives 10 at x
        // sp − 1 to sp + 5 and 40 at sp + 6, where value9's case −1 begins with 40.
        for (int i = 0; i <= jqFor; i++) {
            if (i == dayDays) {
                //经期结束，进入 非经期的危险日
                nowEntryJQ.add(new Entry(i + onNowIndex, weekDaysValue, 1));
            } else {
                nowEntryJQ.add(new Entry(i + onNowIndex, tValue, 1));
            }
        }

        // Only when cycle − period is 19 or more. This adds cycle − period − 18 safe points from x
        // sp + period − 2, the last period point, to x cycle + sp − 21, where value9 begins.
        // Example: cycle 28 and period 5 give five points, x sp + 3 to sp + 7.
        if (dts == 19) {
            //安全日
            int nowNextStartIndex1 = sp + dayDays - 1;
            // The first point is 10 to meet the period level, and the rest are 15 plus a random
            // fraction.
            for (int i = 0; i <= weekDays - dayDays - 19; i++) {
                if (i == 0) {
                    nowEntryPL.add(new Entry(i + nowNextStartIndex1 - 1, tValue));
                } else {
                    nowEntryPL.add(new Entry(i + nowNextStartIndex1 - 1, (15 + new Random().nextFloat())));
                }
            }
        }

        //危险日
        setPLDate(9, nowEntry39, weekDays - 19 + sp - 2);

        // value9, placed just above at cycle + sp − 21, ends with 15 at cycle + sp − 10 in every
        // case it draws. For weekDay −5 to 0, its 90 peak is at cycle + sp − 15. These ten points
        // run from that end point to cycle + sp − 1, the next period's start, finishing at 10.
        int nowNextStartIndex1 = weekDays - 10 + sp - 2 + 1;
        for (int i = 1; i <= 10; i++) {
            if (i == 1) {
                nowEntry.add(new Entry(i + nowNextStartIndex1, 15));
            } else if (i == 10) {
                nowEntry.add(new Entry(i + nowNextStartIndex1, tValue));
            } else {
                nowEntry.add(new Entry(i + nowNextStartIndex1, (new Random().nextFloat() + 15)));
            }
        }

        // The next period: the current period run shifted right by one cycle, so it starts at x sp
        // − 1 + cycle.
        for (int i = 0; i <= jqFor; i++) {
            if (i == dayDays) {
                //经期结束，进入 非经期的危险日
                nextEntryJQ.add(new Entry(i + onNowIndex + weekDays, weekDaysValue, 1));
            } else {
                nextEntryJQ.add(new Entry(i + onNowIndex + weekDays, tValue, 1));
            }
        }
        //安全日
        if (dts >= 19) {
            // The current cycle's safe run shifted by one cycle. The only difference is that its
            // last point is exactly 15 instead of random.
            int nextSafeStartIndex = sp + dayDays - 2 + weekDays;
            for (int i = 0; i <= weekDays - dayDays - 19; i++) {
                if (i == 0) {

                    //安全日
                    nextEntryPL.add(new Entry(i + nextSafeStartIndex, tValue));
                } else if (i == (weekDays - dayDays - 19)) {
                    //其次安全日
                    nextEntryPL.add(new Entry(i + nextSafeStartIndex, 15));
                } else {
                    nextEntryPL.add(new Entry(i + nextSafeStartIndex, (15 + new Random().nextFloat())));
                }
            }
        }

        //危险日
        setPLDate(9, nextEntry39, weekDays - 19 + sp - 2 + weekDays);

        // The pre-start run for the start after the next one, shifted by one cycle from the
        // current version.
        int nextNextStartIndex1 = weekDays - 10 + sp - 2 + 1 + weekDays;
        // Eleven points instead of ten, so the last one lands at x 2·cycle + sp, one index past
        // that start.
        for (int i = 1; i <= 11; i++) {
            if (i == 1) {
                nextEntry.add(new Entry(i + nextNextStartIndex1, 15));
            } else if (i == 11) {
                nextEntry.add(new Entry(i + nextNextStartIndex1, tValue));
            } else {
                nextEntry.add(new Entry(i + nextNextStartIndex1, (new Random().nextFloat() + 15)));
            }
        }
        // Sets are added in the same order for each cycle: period (style 1), safe (2), curve (3),
        // pre-start run (2). A run that received no points still becomes a data set.
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        LineDataSet setstyleOldjq = new LineDataSet(oldEntryJQ, "");
        initStyle(setstyleOldjq, 1);
        dataSets.add(setstyleOldjq);
        LineDataSet setstyleOldjqG = new LineDataSet(oldEntryPL, "");
        initStyle(setstyleOldjqG, 2);
        dataSets.add(setstyleOldjqG);
        LineDataSet setstyleOldB = new LineDataSet(oldEntry39, "");
        initStyle(setstyleOldB, 3);
        dataSets.add(setstyleOldB);
        LineDataSet setstyleOld = new LineDataSet(oldEntry, "");
        initStyle(setstyleOld, 2);
        dataSets.add(setstyleOld);

        LineDataSet setstyleNowjq = new LineDataSet(nowEntryJQ, "");
        initStyle(setstyleNowjq, 1);
        dataSets.add(setstyleNowjq);
        LineDataSet setstyleNowG = new LineDataSet(nowEntryPL, "");
        initStyle(setstyleNowG, 2);
        dataSets.add(setstyleNowG);
        LineDataSet setstyleNow39 = new LineDataSet(nowEntry39, "");
        initStyle(setstyleNow39, 3);
        dataSets.add(setstyleNow39);
        LineDataSet setstyleNow = new LineDataSet(nowEntry, "");
        initStyle(setstyleNow, 2);
        dataSets.add(setstyleNow);

        LineDataSet setstyleNextjq = new LineDataSet(nextEntryJQ, "");
        initStyle(setstyleNextjq, 1);
        dataSets.add(setstyleNextjq);
        LineDataSet setstyleNextG = new LineDataSet(nextEntryPL, "");
        initStyle(setstyleNextG, 2);
        dataSets.add(setstyleNextG);
        LineDataSet setstyleNext39 = new LineDataSet(nextEntry39, "");
        initStyle(setstyleNext39, 3);
        dataSets.add(setstyleNext39);
        LineDataSet setstyleNext = new LineDataSet(nextEntry, "");
        initStyle(setstyleNext, 2);
        dataSets.add(setstyleNext);

        LineData data = new LineData(dataSets);
        // Value labels are switched off for the whole data here, as well as for each set in
        // initStyle.
        data.setDrawValues(false);
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        // Applied after setData, since the visible range is computed from the data now on the
        // chart. At most seven day indices are shown at once.
        temperatureChart.setVisibleXRangeMaximum(7);
        // Today's index is the day of the month − 1, because index 0 is the first. Putting the
        // left edge at day − 4.5, which is today − 3.5, centres today in the seven-day window. For
        // example, on the 10th the window spans x 5.5 to 12.5 around index 9.
        float moveValue = (float) (Calendar.getInstance().get(Calendar.DATE) - 4.5);
        temperatureChart.moveViewToX(moveValue);
    }

    /**
     * Maps the uncapped gap to the level a period run ends on. For 13 to 18 it equals the first
     * point of value9's case for weekDay = gap − 19: 18 gives 40 (case −1), 17 gives 55, 16 gives
     * 65, 15 gives 80, 14 gives 90, and 13 gives 80 (case −6). 19 gives 35, and every other gap
     * gives 10, the same as the period level.
     */
    private int getJqCharValue(int dts) {
        int weekDaysValue;
        switch (dts) {
            case 19:
                weekDaysValue = 35;
                break;
            case 18:
                weekDaysValue = 40;
                break;
            case 17:
                weekDaysValue = 55;
                break;
            case 16:
                weekDaysValue = 65;
                break;
            case 15:
                weekDaysValue = 80;
                break;
            case 14:
                weekDaysValue = 90;
                break;
            case 13:
                weekDaysValue = 80;
                break;
            default:
                weekDaysValue = 10;
                break;
        }
        return weekDaysValue;
    }

    /**
     * The shortest tail: 50 at x nextStartIndex + startInt, then 15 one index later.
     */
    private void value1(List<Entry> values, int nextStartIndex, int startInt) {
        values.add(new Entry(nextStartIndex + startInt, 50, 1));
        values.add(new Entry(nextStartIndex + startInt + 1, 15, 1));
    }

    /**
     * Each of value2 to value4 adds one higher point in front of the previous shape: 65, then 75,
     * then 80.
     */
    private void value2(List<Entry> values, int nextStartIndex, int startInt) {
        values.add(new Entry(nextStartIndex + startInt, 65, 1));
        values.add(new Entry(nextStartIndex + startInt + 1, 50, 1));
        values.add(new Entry(nextStartIndex + startInt + 2, 15, 1));
    }

    /**
     * Ends with 15 at offset 3, matching a pre-start run that begins three indices on.
     */
    private void value3(List<Entry> values, int nextStartIndex, int startInt) {
        values.add(new Entry(nextStartIndex + startInt, 75, 1));
        values.add(new Entry(nextStartIndex + startInt + 1, 65, 1));
        values.add(new Entry(nextStartIndex + startInt + 2, 50, 1));
        values.add(new Entry(nextStartIndex + startInt + 3, 15, 1));
    }

    /**
     * Ends with 15 at offset 4, so valueN for N from 1 to 4 always finishes at offset N.
     */
    private void value4(List<Entry> values, int nextStartIndex, int startInt) {
        values.add(new Entry(nextStartIndex + startInt, 80, 1));
        values.add(new Entry(nextStartIndex + startInt + 1, 75, 1));
        values.add(new Entry(nextStartIndex + startInt + 2, 65, 1));
        values.add(new Entry(nextStartIndex + startInt + 3, 50, 1));
        values.add(new Entry(nextStartIndex + startInt + 4, 15, 1));
    }

    /**
     * Ends with 15 at offset 5. The 90 peak at offset 0, tagged PL_DAY, is drawn only when weekDay
     * is above −6; otherwise the run starts at 80 on offset 1.
     */
    private void value5(List<Entry> values, int nextStartIndex, int startInt) {
        if (weekDay > (-6)) {
            values.add(new Entry(nextStartIndex + startInt, 90, PL_DAY));
            values.add(new Entry(nextStartIndex + startInt + 1, 80, 1));
            values.add(new Entry(nextStartIndex + startInt + 2, 75, 1));
            values.add(new Entry(nextStartIndex + startInt + 3, 65, 1));
            values.add(new Entry(nextStartIndex + startInt + 4, 50, 1));
            values.add(new Entry(nextStartIndex + startInt + 5, 15, 1));
        } else {
            values.add(new Entry(nextStartIndex + startInt + 1, 80, 1));
            values.add(new Entry(nextStartIndex + startInt + 2, 75, 1));
            values.add(new Entry(nextStartIndex + startInt + 3, 65, 1));
            values.add(new Entry(nextStartIndex + startInt + 4, 50, 1));
            values.add(new Entry(nextStartIndex + startInt + 5, 15, 1));
        }

    }

    /**
     * Ends with 15 at offset 6. weekDay −6 starts at 80 on offset 2, and −5 starts at the 90 peak
     * on offset 1. Any other weekDay, including values below −6, also draws a rising 80 at offset
     * 0 before the peak.
     */
    private void value6(List<Entry> values, int nextStartIndex, int startInt) {
        switch (weekDay) {
            case -6:
                values.add(new Entry(nextStartIndex + startInt + 2, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 3, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 15, 1));
                break;
            case -5:
                values.add(new Entry(nextStartIndex + startInt + 1, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 2, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 3, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 15, 1));
                break;
            default:
                values.add(new Entry(nextStartIndex + startInt, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 1, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 2, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 3, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 15, 1));
                break;
        }
    }

    /**
     * Every case ends with 15 at offset 11, and the peak, where drawn, sits at offset 6. The first
     * point moves left as weekDay rises: −6 gives 80 at +7, −5 gives 90 at +6, −4 gives 80 at +5,
     * and any other value gives 65 at +4.
     */
    private void value7(List<Entry> values, int nextStartIndex, int startInt) {
        switch (weekDay) {
            case -6:
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -5:
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));//安全
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -4:
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            default:
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
        }
    }

    /**
     * Like value7 with one more case: −3 starts with 65 at +4, and the default reaches back to 55
     * at +3.
     */
    private void value8(List<Entry> values, int nextStartIndex, int startInt) {
        switch (weekDay) {
            case -6:
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -5:
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));//安全
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -4:
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -3:
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            default:
                values.add(new Entry(nextStartIndex + startInt + 3, 55, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
        }
    }

    /**
     * The full curve used for the current and next cycles. For weekDay −1 to −6, the case starts
     * at offset 1 − weekDay with getJqCharValue's value for gap 19 + weekDay, so it meets the
     * period run's last point. Case 0 starts with 15 and 35 at offsets 0 and 1. Every case ends
     * with 15 at offset 11, and a weekDay below −6 adds nothing.
     */
    private void value9(List<Entry> values, int nextStartIndex, int startInt) {
        switch (weekDay) {
            case -6:
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -5:
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));//安全
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -4:
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -3:
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));//安全
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            // −2 starts with 55 at +3, one index earlier than −3 and with the next lower value.
            case -2:
                values.add(new Entry(nextStartIndex + startInt + 3, 55, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            case -1:
                values.add(new Entry(nextStartIndex + startInt + 2, 40, 1));
                values.add(new Entry(nextStartIndex + startInt + 3, 55, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
            // weekDay 0 is the only case that starts at offset 0. There the safe run has already
            // brought the line down to 15.
            case 0:
                values.add(new Entry(nextStartIndex + startInt + 0, 15, 1));
                values.add(new Entry(nextStartIndex + startInt + 1, 35, 1));
                values.add(new Entry(nextStartIndex + startInt + 2, 40, 1));
                values.add(new Entry(nextStartIndex + startInt + 3, 55, 1));
                values.add(new Entry(nextStartIndex + startInt + 4, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 5, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 6, 90, PL_DAY));
                values.add(new Entry(nextStartIndex + startInt + 7, 80, 1));
                values.add(new Entry(nextStartIndex + startInt + 8, 75, 1));
                values.add(new Entry(nextStartIndex + startInt + 9, 65, 1));
                values.add(new Entry(nextStartIndex + startInt + 10, 50, 1));
                values.add(new Entry(nextStartIndex + startInt + 11, 15, 1));
                break;
        }
    }

    /**
     * An alternative builder that writes into the fields. It lays out period points at 17 from x 0
     * to period, and safe points from period to cycle − 20. It then adds a twelve-point curve from
     * cycle − 20 to cycle − 9 peaking at 90 at cycle − 14, and safe points again up to x cycle,
     * ending at 17.
     */
    private void setData2() {
        temperatureChart.setVisibleXRangeMaximum(7);
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        nowEachyVals = new ArrayList<Entry>();
        nowEachyVal1 = new ArrayList<Entry>();
        nowEachyVal21 = new ArrayList<Entry>();
        nowEachyVal22 = new ArrayList<Entry>();
        nowEachyVal23 = new ArrayList<Entry>();
        nowEachyVal3 = new ArrayList<Entry>();
        eachyVals = new ArrayList<Entry>();
        eachyVal1 = new ArrayList<Entry>();
        eachyVal21 = new ArrayList<Entry>();
        eachyVal22 = new ArrayList<Entry>();
        eachyVal23 = new ArrayList<Entry>();
        eachyVal3 = new ArrayList<Entry>();
        eachyVal4 = new ArrayList<Entry>();
        // This local holds the cycle length and hides the field of the same name.
        int weekDay = PreferencesUtils.getInt("women_jq_week");
        int jqDay = PreferencesUtils.getInt("women_jq_day");
        // jqStart = cycle − 20 and jqEnd = cycle − 9; the twelve curve points span exactly from
        // one to the other.
        int jqStart = weekDay - 14 - 5 - 1;
        int jqEnd = weekDay - 14 + 4 + 1;
        for (int k = 0; k <= jqDay; k++) {
            nowEachyVals.add(new Entry(k, (17), 1));//今日之前的经期
            // Each eachy list repeats its now counterpart shifted right by one cycle.
            eachyVals.add(new Entry(k + weekDay, (17), 1));//未来的下期
        }
        for (int k = jqDay; k <= jqStart; k++) {
            if (k == jqDay) {
                eachyVal1.add(new Entry(k + weekDay, (17), 1));
                nowEachyVal1.add(new Entry(k, (17), 1));//今日之前的安全期
            } else {
                eachyVal1.add(new Entry(k + weekDay, (new Random().nextFloat() + 15), 1));
                nowEachyVal1.add(new Entry(k, (new Random().nextFloat() + 15), 1));//今日之前的安全期
            }
        }
        //进入危险期
        eachyVal21.add(new Entry(jqStart + weekDay, 15, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 1, 35, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 2, 40, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 3, 55, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 4, 65, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 5, 80, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 6, 90, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 7, 80, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 8, 75, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 9, 65, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 10, 50, 1));
        eachyVal21.add(new Entry(jqStart + weekDay + 11, 15, 1));

        nowEachyVal21.add(new Entry(jqStart, 15, 1));
        nowEachyVal21.add(new Entry(jqStart + 1, 35, 1));
        nowEachyVal21.add(new Entry(jqStart + 2, 40, 1));
        nowEachyVal21.add(new Entry(jqStart + 3, 55, 1));
        nowEachyVal21.add(new Entry(jqStart + 4, 65, 1));
        nowEachyVal21.add(new Entry(jqStart + 5, 80, 1));
        nowEachyVal21.add(new Entry(jqStart + 6, 90, 1));
        nowEachyVal21.add(new Entry(jqStart + 7, 80, 1));
        nowEachyVal21.add(new Entry(jqStart + 8, 75, 1));
        nowEachyVal21.add(new Entry(jqStart + 9, 65, 1));
        nowEachyVal21.add(new Entry(jqStart + 10, 50, 1));
        nowEachyVal21.add(new Entry(jqStart + 11, 15, 1));
        //进入安全期
        for (int k = jqEnd; k <= weekDay; k++) {
            if (k == (weekDay)) {
                eachyVal3.add(new Entry(k + weekDay, (17), 1));
                nowEachyVal3.add(new Entry(k, (17), 1));
            } else if (k == jqEnd) {
                eachyVal3.add(new Entry(k + weekDay, (15), 1));
                nowEachyVal3.add(new Entry(k, (15), 1));
            } else {
                eachyVal3.add(new Entry(k + weekDay, (15 + new Random().nextFloat()), 1));
                nowEachyVal3.add(new Entry(k, (15 + new Random().nextFloat()), 1));
            }
        }
        // x 2·cycle to 2·cycle + period: the period one cycle after the shifted copy, at 17 plus a
        // random fraction.
        for (int k = weekDay; k <= weekDay + jqDay; k++) {
            eachyVal4.add(new Entry(k + weekDay, (new Random().nextFloat() + 17), 1));

        }
        // The x-0 cycle's sets go into the list before the shifted ones.
        setNowStyle(dataSets);
        LineDataSet setstyle0 = new LineDataSet(eachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(eachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle21 = new LineDataSet(eachyVal21, "");
        initStyle(setstyle21, 3);
        dataSets.add(setstyle21);
        LineDataSet setstyle3 = new LineDataSet(eachyVal3, "");
        initStyle(setstyle3, 2);
        dataSets.add(setstyle3);
        LineDataSet setstyle4 = new LineDataSet(eachyVal4, "");
        initStyle(setstyle4, 1);
        dataSets.add(setstyle4);
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        temperatureChart.setVisibleXRangeMaximum(7);
    }

    /**
     * Builds one cycle from x 0, giving both field families identical x values; only the eachy
     * lists become data sets here. Example with cycle 28 and period 5: period points at x 0 to 5,
     * safe points at 5 to 9, and the curve at 9 to 19. Safe points follow at 19 to 25, and the
     * closing run covers x 25 and 27 to 30.
     */
    private void setData() {
        temperatureChart.setVisibleXRangeMaximum(7);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        nowEachyVals = new ArrayList<Entry>();
        nowEachyVal1 = new ArrayList<Entry>();
        nowEachyVal21 = new ArrayList<Entry>();
        nowEachyVal22 = new ArrayList<Entry>();
        nowEachyVal23 = new ArrayList<Entry>();
        nowEachyVal3 = new ArrayList<Entry>();
        eachyVals = new ArrayList<Entry>();
        eachyVal1 = new ArrayList<Entry>();
        eachyVal21 = new ArrayList<Entry>();
        eachyVal22 = new ArrayList<Entry>();
        eachyVal23 = new ArrayList<Entry>();
        eachyVal3 = new ArrayList<Entry>();
        eachyVal4 = new ArrayList<Entry>();
        int weekDay = PreferencesUtils.getInt("women_jq_week");
        for (int k = 0; k <= PreferencesUtils.getInt("women_jq_day"); k++) {
            eachyVals.add(new Entry(k, (17), 1));//今日之前的经期
            nowEachyVals.add(new Entry(k, (17), 1));
        }
        // k stops below getSafeTime1() + period + 2, which is cycle − 18. The first point is 17 to
        // meet the period run.
        for (int k = PreferencesUtils.getInt("women_jq_day"); k < getSafeTime1() + PreferencesUtils.getInt("women_jq_day") + 2; k++) {
            if (k == PreferencesUtils.getInt("women_jq_day")) {
                eachyVal1.add(new Entry(k, (17), 1));
                nowEachyVal1.add(new Entry(k, (17), 1));//今日之前的安全期
            } else {
                eachyVal1.add(new Entry(k, (new Random().nextFloat() + 15), 1));
                nowEachyVal1.add(new Entry(k, (new Random().nextFloat() + 15), 1));//今日之前的安全期
            }
        }
        //进入危险期第一期
        int jspidtime1 = PreferencesUtils.getInt("women_jq_day") + getSafeTime1();
        // jspidtime1 = period + getSafeTime1() = cycle − 20. The three curve sets share points at
        // +5 (80) and +6 (90), so they draw as one line in styles 3, 4 and 3.
        eachyVal21.add(new Entry(jspidtime1 + 1, 15, 1));
        eachyVal21.add(new Entry(jspidtime1 + 2, 40, 1));
        eachyVal21.add(new Entry(jspidtime1 + 3, 55, 1));
        eachyVal21.add(new Entry(jspidtime1 + 4, 65, 1));
        eachyVal21.add(new Entry(jspidtime1 + 5, 80, 1));

        nowEachyVal21.add(new Entry(jspidtime1 + 1, 15, 1));
        nowEachyVal21.add(new Entry(jspidtime1 + 2, 40, 1));
        nowEachyVal21.add(new Entry(jspidtime1 + 3, 55, 1));
        nowEachyVal21.add(new Entry(jspidtime1 + 4, 65, 1));
        nowEachyVal21.add(new Entry(jspidtime1 + 5, 80, 1));
        //进入危险期第二期
        eachyVal22.add(new Entry(jspidtime1 + 5, 80, 1));
        eachyVal22.add(new Entry(jspidtime1 + 6, 90, 1));

        nowEachyVal22.add(new Entry(jspidtime1 + 5, 80, 1));
        nowEachyVal22.add(new Entry(jspidtime1 + 6, 90, 1));
        //进入危险期第三期
        eachyVal23.add(new Entry(jspidtime1 + 6, 90, 1));
        eachyVal23.add(new Entry(jspidtime1 + 7, 80, 1));
        eachyVal23.add(new Entry(jspidtime1 + 8, 75, 1));
        eachyVal23.add(new Entry(jspidtime1 + 9, 65, 1));
        eachyVal23.add(new Entry(jspidtime1 + 10, 50, 1));
        eachyVal23.add(new Entry(jspidtime1 + 11, 17, 1));

        nowEachyVal23.add(new Entry(jspidtime1 + 6, 90, 1));
        nowEachyVal23.add(new Entry(jspidtime1 + 7, 80, 1));
        nowEachyVal23.add(new Entry(jspidtime1 + 8, 75, 1));
        nowEachyVal23.add(new Entry(jspidtime1 + 9, 65, 1));
        nowEachyVal23.add(new Entry(jspidtime1 + 10, 50, 1));
        nowEachyVal23.add(new Entry(jspidtime1 + 11, 17, 1));

        //进入安全期
        int jspidtime = PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 11;
        // jspidtime = cycle − 9, giving seven safe points up to cycle − 3 at 17 plus a random
        // fraction.
        for (int k = jspidtime; k < jspidtime + 7; k++) {
            eachyVal3.add(new Entry(k, (new Random().nextFloat() + 17), 1));
            nowEachyVal3.add(new Entry(k, (new Random().nextFloat() + 17), 1));
        }
        //下次的经期
        eachyVal4.add(new Entry(PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 18 - 1, (new Random().nextFloat() + 17), 1));
        // eachyVals holds period + 1 points, so k starts at period + 1 + (cycle − period − 20) +
        // 18 = cycle − 1 and stays below cycle + period − 2. For cycle 28 and period 5 that is x
        // 27 to 30.
        for (int k = eachyVals.size() + getSafeTime1() + 11 + 7; k < eachyVals.size() + getSafeTime1() + 11 + 8 - 2 + PreferencesUtils.getInt("women_jq_day"); k++) {
            eachyVal4.add(new Entry(k, (new Random().nextFloat() + 17), 1));
        }

        LineDataSet setstyle0 = new LineDataSet(eachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(eachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle21 = new LineDataSet(eachyVal21, "");
        initStyle(setstyle21, 3);
        dataSets.add(setstyle21);
        LineDataSet setstyle22 = new LineDataSet(eachyVal22, "");
        initStyle(setstyle22, 4);
        dataSets.add(setstyle22);
        LineDataSet setstyle23 = new LineDataSet(eachyVal23, "");
        initStyle(setstyle23, 3);
        dataSets.add(setstyle23);
        LineDataSet setstyle3 = new LineDataSet(eachyVal3, "");
        initStyle(setstyle3, 2);
        dataSets.add(setstyle3);
        LineDataSet setstyle4 = new LineDataSet(eachyVal4, "");
        initStyle(setstyle4, 1);
        dataSets.add(setstyle4);
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        temperatureChart.setVisibleXRangeMaximum(7);
    }

    /**
     * Wraps the four nowEachy lists in styles 1, 2, 3 and 2 and appends them to the caller's list.
     */
    private void setNowStyle(List<ILineDataSet> dataSets) {
        LineDataSet setstyle0 = new LineDataSet(nowEachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(nowEachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle21 = new LineDataSet(nowEachyVal21, "");
        initStyle(setstyle21, 3);
        dataSets.add(setstyle21);
        LineDataSet setstyle3 = new LineDataSet(nowEachyVal3, "");
        initStyle(setstyle3, 2);
        dataSets.add(setstyle3);
    }

    /**
     * 设置曲线的样式
     *
     * @param setstyle 要设置的数据集
     * @param type     1 经期  2 安全  3 危险期  4 黄色
     */
    private void initStyle(LineDataSet setstyle, int type) {
        // Shared look for every set: cubic Bezier lines filled below, on the left axis, with no
        // point circles, values or highlight. The type then picks the line colour and fill
        // drawable, and any type outside 1 to 4 keeps the library's defaults.
        setstyle.setLineWidth(1.8f);
        setstyle.setAxisDependency(YAxis.AxisDependency.LEFT);
        setstyle.setDrawValues(false);
        setstyle.setDrawFilled(true);
        setstyle.setHighlightEnabled(false);
        setstyle.setDrawCircles(false);//不画点
        setstyle.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        setstyle.setDrawCircleHole(true);
        switch (type) {
            case 1:
                setstyle.setColor(getResources().getColor(R.color.char_fill_pink));
                setstyle.setFillDrawable(getResources().getDrawable(R.drawable.char_fill_pink));
                break;
            case 2:
                setstyle.setColor(getResources().getColor(R.color.char_fill_green));
                setstyle.setFillDrawable(getResources().getDrawable(R.drawable.char_fill_green));
                break;
            case 3:
                setstyle.setColor(getResources().getColor(R.color.char_fill_zi));
                setstyle.setFillDrawable(getResources().getDrawable(R.drawable.char_fill_zi));
                break;
            case 4:
                setstyle.setColor(getResources().getColor(R.color.yello));
                setstyle.setFillDrawable(getResources().getDrawable(R.drawable.char_fill_yello));
                break;
            default:
                break;
        }
    }

    public class MyYAxisValueFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // "value" represents the position of the label on the axis (x or y)
            int showIndex = (int) value % xVals.size();
            // The int cast truncates toward zero, and the modulo wraps indices of 1000 or more
            // back to the start, so 1003 shows label 3. A negative position such as −3.5 becomes
            // −3 and is clamped to index 0.
            String xRetrun = xVals == null ? "" : (xVals.size() == 0 ? "" : (xVals.size() <= showIndex ? xVals.get(xVals.size() - 1) : xVals.get(showIndex < 0 ? 0 : showIndex)));
            return xRetrun;
        }

        /**
         * this is only needed if numbers are returned, else return 0
         */
        public int getDecimalDigits() {
            // The labels are day strings, so no decimal digits are asked for.
            return 0;
        }
    }
}
