package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;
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
import com.github.mikephil.charting.components.Description;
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

/**
 * 女性分析
 */

public class WomenAnalysisActivity2 extends BaseWdtActivity {
    /**
     * The one chart every builder writes to; each setData call on it replaces the data set by any
     * earlier call.
     */
    @BindView(R.id.temperature_chart)
    LineChart temperatureChart;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    /**
     * tvType and tvPercent are written by setPercent first and may be overwritten later in
     * initChartData, when an Intent entry lies on today's x position.
     */
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_now_state)
    TextView tvNowState;
    @BindView(R.id.tv_now_date)
    TextView tvNowDate;
    @BindView(R.id.tv_date)
    TextView tvDate;
    /**
     * tvMonth, tvDate and tvDays show one of two things. Before a period they show the next start
     * month, day and days left. During a period they show the current start month and day and the
     * day number within the period.
     */
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_days)
    TextView tvDays;
    /**
     * Cycle length minus period length minus 19, set once in onCreate and read by setPLDate to
     * decide how much of the rising side of the ovulation curve to emit. For example, cycle 28
     * with period 5 gives 4, and cycle 24 with period 5 gives 0.
     */
    private int weekDay;
    /**
     * Data tag that setPLDate attaches to the Entry holding the 90 peak value; every other Entry
     * it builds carries 1 as its data.
     */
    public static final int PL_DAY = 100;
    /**
     * Month/day strings from the "plday" Intent extra. initChartData assigns this before calling
     * initXValues, which compares every label against it.
     */
    private ArrayList<String> plDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_analysis);
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.women_analysis));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // Computed before anything else reads it, so it is ready whenever setPLDate runs. For
        // cycle 30 and period 4 this gives 30 - 4 - 19 = 7.
        weekDay = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 19;
        MyLogUtil.e("周期减去经期的天数     " + weekDay);
        // setPercent fills the texts from preferences first, and initDataStyle (through
        // initChartData) runs second. Values from the Intent data can therefore replace them, and
        // this order decides which source is shown.
        setPercent();
        initDataStyle();
    }

    /**
     * Derives today's phase from how many days remain until the next start, as counted on
     * DAY_OF_YEAR. It then writes tvType and tvPercent, and either the next start date or the
     * current period's start date and day number.
     */
    private void setPercent() {
        // Next start strictly after the current moment; see getNextTime.
        Calendar jqNextCa = getNextTime();
        Calendar nowCa = Calendar.getInstance();
        int nextDays;
        // When the next start falls in the next calendar year, this year's day count is added to
        // it. getActualMaximum(DAY_OF_YEAR) is the length of the current year (365 or 366), so the
        // sum is that length plus next year's day number. For example, today is day 364 of a
        // 365-day year and the next start is day 3 of next year: 365 + 3 - 364 = 4 days.
        if (jqNextCa.get(Calendar.YEAR) > nowCa.get(Calendar.YEAR)) {
            nextDays = nowCa.getActualMaximum(Calendar.DAY_OF_YEAR) + jqNextCa.get(Calendar.DAY_OF_YEAR);
        } else {
            nextDays = jqNextCa.get(Calendar.DAY_OF_YEAR);
        }
        // Days until the next start. For example, a next start on day 120 of the year while today
        // is day 106 gives 14.
        int days = nextDays - nowCa.get(Calendar.DAY_OF_YEAR);
        // The ovulation band ends at the smaller of 19 and cycle minus period. For cycle 28 and
        // period 5, the value 23 is capped to 19, so days 10 to 19 count as ovulation days.
        int i = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");
        if (i >= 19) {
            i = 19;
        }
        // Four bands are used, with cycle 28 and period 5 as the example. Days 1 to 9 are safe at
        // 15%. Days 10 to 19 are ovulation days. Days 20 to 23 (up to cycle minus period) are safe
        // again. Above 23 means today is inside the period, at 10%.
        if (days <= 9) {//安全
            tvType.setText(getResources().getString(R.string.safe_day));
            tvPercent.setText("15%");
        } else if (days <= i) {//排卵期
            tvType.setText(getResources().getString(R.string.unsafe_day));
            tvPercent.setText("32%");
            // Fixed percentage per day count, peaking at 14 days before the next start: 14 days
            // gives 90% and 19 days gives 35%. These are the same numbers getJqCharValue returns
            // for gaps 13 to 19.
            switch (days) {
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
                default:
                    break;
            }
        } else if (days <= PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day")) {//安全期
            tvType.setText(getResources().getString(R.string.safe_day));
            tvPercent.setText("15%");
        } else {//经期
            // Only reached when more days remain than cycle minus period, meaning the last start
            // is fewer than period-length days ago.
            tvType.setText(getResources().getString(R.string.jingqi));
            tvPercent.setText("10%");
        }
        // The same cycle-minus-period limit decides the display: at or below it the texts count
        // down to the next start, above it they describe the running period.
        if (days <= PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day")) {
            tvNowState.setText(getResources().getString(R.string.next_menstruation_days) + days + getResources().getString(R.string.days));
            // Each getNextTime call builds a fresh Calendar from the stored date, so the repeated
            // calls here all yield the same day.
            tvNowDate.setText(getResources().getString(R.string.next_menstruation_date) + (getNextTime().get(Calendar.MONTH) + 1) + "-" + getNextTime().get(Calendar.DAY_OF_MONTH));
            tvMonth.setText("" + (getNextTime().get(Calendar.MONTH) + 1));
            tvDate.setText("" + getNextTime().get(Calendar.DAY_OF_MONTH));
            tvDays.setText("" + days);
        } else {
            Calendar nextTime = getNextTime();
            // Stepping back one cycle length from the next start gives the start of the period in
            // progress.
            nextTime.add(Calendar.DAY_OF_MONTH, -PreferencesUtils.getInt("women_jq_week"));
            // Day number within the period is cycle minus days plus one. With cycle 28 and 25 days
            // left, the period started 3 days ago and this shows day 4.
            tvNowState.setText(getResources().getString(R.string.now_menstruation_days) + (PreferencesUtils.getInt("women_jq_week") - days + 1) + getResources().getString(R.string.days));
            tvNowDate.setText(getResources().getString(R.string.now_menstruation_date) + (nextTime.get(Calendar.MONTH) + 1) + "-" + nextTime.get(Calendar.DAY_OF_MONTH));
            tvMonth.setText("" + (nextTime.get(Calendar.MONTH) + 1));
            tvDate.setText("" + nextTime.get(Calendar.DAY_OF_MONTH));
            tvDays.setText("" + (PreferencesUtils.getInt("women_jq_week") - days + 1));
        }
    }

    @Override
    protected void setStatusBar() {
        // The base class sets up the status bar first, and this then recolours it with
        // wdtcustomcolor at zero alpha.
        super.setStatusBar();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.wdtcustomcolor), 0);
    }

    /**
     * Back closes the screen. Share hands this Activity to ShareUtils.toShare.
     */
    @OnClick({R.id.iv_back, R.id.iv_title_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_share:
                ShareUtils.toShare(this);
                break;
        }
    }

    /**
     * X-axis labels, one per day, starting at the first day of the current month. Filled by
     * initXValues and read by MyYAxisValueFormatter.
     */
    ArrayList<String> xVals;

    /***
     * 获取自己所需的X轴的值
     */
    private void initXValues() {
        // Creates the list only on first use. A later call keeps the existing labels and appends
        // 1000 more.
        if (xVals == null) {
            xVals = new ArrayList<>();
        }
        Calendar calendar = Calendar.getInstance();
        // Index 0 is day 1 of the current month, so the label for x equals the date x days after
        // the month start. This matches initChartData, which uses day-of-month minus 1 as today's
        // x.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        try {
            // The returned day count is only logged here. A ParseException from the stored date is
            // printed and label building continues.
            int daySpace = MyTimeUtils.getDaySpace(PreferencesUtils.getString("women_jq_date"));
            Log.e("---------", "经期开始日期距离月初的天数" + daySpace);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Builds 1000 consecutive "month/day" labels, for example "3/1", "3/2" and so on, spanning
        // well over two years of dates.
        for (int i = 0; i < 1000; i++) {
            String string = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            // A label matching a plDay entry gets "-pl" appended once. After that it no longer
            // equals a plain entry, so duplicates in plDay add nothing more. The match has no
            // year, so the same month/day is marked in every year covered.
            for (int j = 0; j < plDay.size(); j++) {
                if (string.equals(plDay.get(j))) {
                    string = string + "-pl";
                }
            }
            xVals.add(string);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * First day of the current month, keeping the current time of day.
     */
    private Calendar getNowTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * Finds the first period start later than now by stepping forward from the stored date in
     * whole cycles.
     */
    private Calendar getNextTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String string = PreferencesUtils.getString("women_jq_date");
        Calendar calendar = Calendar.getInstance();
        // Splits the stored yyyy-MM-dd text on "-"; the month is converted to Calendar's
        // zero-based form. Only the date fields are set, so the time of day stays at the moment
        // getInstance was called.
        calendar.set(Integer.parseInt(string.split("-")[0]), Integer.parseInt(string.split("-")[1]) - 1, Integer.parseInt(string.split("-")[2]));
        // A start dated today is not after a Calendar taken a moment later, so it is pushed one
        // cycle ahead. The result is therefore always a later day. Each pass adds one cycle
        // length, for example from a start 40 days ago with cycle 28 it advances twice, to 16 days
        // ahead.
        while (!calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, PreferencesUtils.getInt("women_jq_week"));
        }
        return calendar;
    }

    /**
     * Cycle minus period minus 20. For cycle 28 and period 5 this is 3, which setData uses as the
     * length of the safe stretch after the period.
     */
    private int getSafeTime1() {
        return PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 8 - 10 - 2;
    }

    //折线数据格式
    private void initDataStyle() {
        // Configures the chart's look, touch behaviour and axes, then loads the data. Axes and
        // formatter must be set before initChartData calls setData.
        temperatureChart.setExtraBottomOffset(5f);
        temperatureChart.setDrawGridBackground(false);
        // no description text
        Description description = temperatureChart.getDescription();
        // The description label is switched off.
        description.setEnabled(false);
        temperatureChart.setNoDataText(getResources().getString(R.string.noconnect));
        // enable touch gestures
        temperatureChart.setTouchEnabled(true);
        // enable scaling and dragging
        temperatureChart.setDragEnabled(true);
        // setScaleEnabled turns scaling on for both axes, and the two calls that follow switch X
        // and Y back off. Reordering these lines would change which axes can be zoomed.
        temperatureChart.setScaleEnabled(true);
        temperatureChart.setScaleYEnabled(false);
        temperatureChart.setPinchZoom(true);
        temperatureChart.setScaleXEnabled(false);
        YAxis rightAxis = temperatureChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The font file is loaded from the app's assets and shared by the legend and both axes.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Legend l = temperatureChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTypeface(tf);
        l.setTextSize(16);
        l.setTextColor(getResources().getColor(R.color.text_gray));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        // The legend is disabled, so the form, font, size, colour and position set just above are
        // not drawn.
        l.setEnabled(false);
        XAxis xAxis = temperatureChart.getXAxis();
        xAxis.setGranularity(1f);
        // The formatter is attached to the X axis and maps each x position to a date label from
        // xVals.
        MyYAxisValueFormatter yAxis = new MyYAxisValueFormatter();
        xAxis.setValueFormatter(yAxis);
        xAxis.setTypeface(tf);
        // Seven labels matches the seven-day window set after the data loads.
        xAxis.setLabelCount(7);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.text_gray));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(30f, 5f, 0f);
        YAxis leftAxis2 = temperatureChart.getAxisLeft();
        leftAxis2.setDrawAxisLine(false);
        leftAxis2.setTypeface(tf);
        leftAxis2.setTextColor(getResources().getColor(R.color.text_gray));
        // The Y axis is fixed from 0 to 100, matching the percentage values the entries carry.
        leftAxis2.setAxisMaximum(100f);
        leftAxis2.setLabelCount(5, false);
        leftAxis2.setStartAtZero(true);
        // Runs last because it reads the Intent data, builds xVals and finally sets and positions
        // the chart data.
        initChartData();
    }

    /**
     * Requires the "jingqi" and "pldays" extras to hold at least one Entry each, since their first
     * elements are read directly. The "safe" extra may be empty. The same run-splitting is applied
     * to all three lists in turn.
     */
    private void initChartData() {
        Intent intent = getIntent();
        ArrayList<Entry> jingqi = intent.getParcelableArrayListExtra("jingqi");
        ArrayList<Entry> safe = intent.getParcelableArrayListExtra("safe");
        ArrayList<Entry> pldays = intent.getParcelableArrayListExtra("pldays");
        plDay = intent.getStringArrayListExtra("plday");
        // plDay is assigned just above, so the labels can be tagged.
        initXValues();
        int jqSize = jingqi.size();
        int plSize = pldays.size();
        int safeSize = safe.size();
        MyLogUtil.e("经期" + jqSize + "      安全期" + safeSize + "      排卵期" + plSize);
        // Today's x position, because x 0 is the first of the month. On the 15th this is 14.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        int startIndex = 0;
        List<ArrayList<Entry>> jqList = new ArrayList<>();
        float xValueJq = jingqi.get(0).getX();
        // An entry at today's x overrides the texts from setPercent with the entry's phase and its
        // y value as a percentage. The lists are checked in order: period, then ovulation, then
        // safe, so a later match replaces an earlier one.
        if (xValueJq == dayOfMonth) {
            tvType.setText(getResources().getString(R.string.jingqi));
            tvPercent.setText((int) jingqi.get(0).getY() + "%");
        }
        int before = (int) xValueJq;
        for (int i = 1; i < jqSize; i++) {
            if (jingqi.get(i).getX() == dayOfMonth) {
                tvType.setText(getResources().getString(R.string.jingqi));
                tvPercent.setText((int) jingqi.get(i).getY() + "%");
            }
            int next = (int) jingqi.get(i).getX();
            // A gap of more than one day ends the current run. For x values 0,1,2,3,4,28,29,30 the
            // runs are [0..4] and [28..30], and each becomes its own data set.
            if (next - before > 1) {//断开
                ArrayList<Entry> list = new ArrayList<>();
                for (int j = startIndex; j < i; j++) {
                    list.add(jingqi.get(j));
                }
                jqList.add(list);
                startIndex = i;
            }
            before = next;
        }
        // The entries after the last gap form the final run. This is added even when no gap was
        // found, so jqList always holds at least one run.
        ArrayList<Entry> list = new ArrayList<>();
        for (int i = startIndex; i < jqSize; i++) {
            list.add(jingqi.get(i));
        }
        jqList.add(list);
        List<ArrayList<Entry>> plList = new ArrayList<>();
        // The ovulation list is scanned the same way, reusing the period loop's variables after
        // resetting them.
        xValueJq = pldays.get(0).getX();
        if (xValueJq == dayOfMonth) {
            tvType.setText(getResources().getString(R.string.unsafe_day));
            tvPercent.setText((int) pldays.get(0).getY() + "%");
        }
        before = (int) xValueJq;
        startIndex = 0;
        for (int i = 1; i < plSize; i++) {
            if (pldays.get(i).getX() == dayOfMonth) {
                tvType.setText(getResources().getString(R.string.unsafe_day));
                tvPercent.setText((int) pldays.get(i).getY() + "%");
            }
            int next = (int) pldays.get(i).getX();
            if (next - before > 1) {//断开
                ArrayList<Entry> list0 = new ArrayList<>();
                for (int j = startIndex; j < i; j++) {
                    list0.add(pldays.get(j));
                }
                plList.add(list0);
                startIndex = i;
            }
            before = next;
        }
        list = new ArrayList<>();
        for (int i = startIndex; i < plSize; i++) {
            list.add(pldays.get(i));
        }
        plList.add(list);
        // Value that a period run ends on and an ovulation run may begin with, chosen from cycle
        // minus period. For 23 it is 15; for 15 it is 80.
        int jqCharValue = getJqCharValue(PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day"));
        List<ArrayList<Entry>> safeList = new ArrayList<>();
        // Each ovulation run gets a closing point at endX+1 with value 15. When jqCharValue is 15
        // and the run does not start at x 0, it also gets a leading point at startX-1 with value
        // 15. These points are inserted into the run lists themselves.
        for (int i = 0; i < plList.size(); i++) {
            ArrayList<Entry> entries = plList.get(i);
            float startX = entries.get(0).getX();
            float endX = entries.get(entries.size() - 1).getX();
            if (entries.get(0).getX() != 0 && jqCharValue == 15) {
                entries.add(0, new Entry(startX - 1, jqCharValue));
            }
            entries.add(entries.size(), new Entry(endX + 1, 15));
        }
        // Each period run not starting at x 0 gets a leading point at value 15 and a trailing
        // point at jqCharValue. For the run [28..30] this adds (27,15) and (31,jqCharValue), so
        // the curve meets its neighbours.
        for (int i = 0; i < jqList.size(); i++) {
            ArrayList<Entry> entries = jqList.get(i);
            float startX = entries.get(0).getX();
            float endX = entries.get(entries.size() - 1).getX();
            if (entries.get(0).getX() != 0) {
                entries.add(0, new Entry(startX - 1, 15));
            }
            entries.add(entries.size(), new Entry(endX + 1, jqCharValue));
        }
        // Safe runs are built only when the list is non-empty, and get no bridging points.
        if (safeSize != 0) {
            before = (int) safe.get(0).getX();
            if (before == dayOfMonth) {
                tvType.setText(getResources().getString(R.string.safe_day));
                tvPercent.setText((int) safe.get(0).getY() + "%");
            }
            startIndex = 0;
            for (int i = 1; i < safeSize; i++) {
                if (safe.get(i).getX() == dayOfMonth) {
                    tvType.setText(getResources().getString(R.string.safe_day));
                    tvPercent.setText((int) safe.get(i).getY() + "%");
                }
                int next = (int) safe.get(i).getX();
                if (next - before > 1) {//断开
                    ArrayList<Entry> list0 = new ArrayList<>();
                    for (int j = startIndex; j < i; j++) {
                        list0.add(safe.get(j));
                    }
                    safeList.add(list0);
                    startIndex = i;
                }
                before = next;
            }
            list = new ArrayList<>();
            for (int i = startIndex; i < safeSize; i++) {
                list.add(safe.get(i));
            }
            safeList.add(list);
        }

        List<ILineDataSet> dataSets = new ArrayList<>();
        // The size of the second period run, after bridging, is the reference, so at least two
        // runs must exist. The first run is always drawn; any later run whose size differs is not.
        // With sizes 4,6,6,3, the fourth is left out.
        int startSize = jqList.get(1).size();
        for (int i = 0; i < jqList.size(); i++) {
            if (i != 0 && jqList.get(i).size() != startSize) {
            } else {
                LineDataSet setstyle = new LineDataSet(jqList.get(i), "");
                initStyle(setstyle, 1);
                dataSets.add(setstyle);
            }
        }
        // Every safe run becomes a data set, styled type 2.
        for (int i = 0; i < safeList.size(); i++) {
            LineDataSet setstyle0 = new LineDataSet(safeList.get(i), "");
            initStyle(setstyle0, 2);
            dataSets.add(setstyle0);
        }
        // Ovulation runs use the same rule as the period runs, measured against the second run,
        // which must exist.
        startSize = plList.get(1).size();
        for (int i = 0; i < plList.size(); i++) {
            if (i != 0 && plList.get(i).size() != startSize) {
            } else {
                LineDataSet setstyle1 = new LineDataSet(plList.get(i), "");
                initStyle(setstyle1, 3);
                dataSets.add(setstyle1);
            }
        }
        //创建LineData对象 属于LineChart折线图的数据集合
        LineData data = new LineData(dataSets);
        // Point value labels are off for the whole data object, as well as per set in initStyle.
        data.setDrawValues(false);
        // 添加到图表中
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        //绘制图表
        temperatureChart.setVisibleXRangeMaximum(7);
        // With at most 7 days visible, a left edge at day-of-month minus 4.5 centres today's
        // index. On the 15th the window is 10.5 to 17.5, around x 14.
        temperatureChart.moveViewToX((float) (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 4.5));
    }

    /**
     * Turns an x position into a date label from xVals. It is used on the X axis despite its name.
     */
    public class MyYAxisValueFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The index wraps around the label count. With 1000 labels, x 1003 shows label 3.
            int formatIndex = (int) value % xVals.size();
            String timeStr = "";
            if (xVals == null) {
                timeStr = "";
            } else if (xVals.size() == 0) {
                timeStr = "";
            } else if (xVals.size() <= formatIndex) {
                timeStr = xVals.get(xVals.size() - 1);
            } else {
                // A negative x keeps its sign under %, so -1 gives -1, which is clamped to the
                // first label.
                if (formatIndex < 0) formatIndex = 0;
                timeStr = xVals.get(formatIndex);
            }
            return timeStr;
        }

        /**
         * Reports zero decimal places for the labels.
         */
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Appends part of a fixed ovulation curve to list1, starting at x offset index; daySpace
     * selects how much of it. Cases 1 to 4 emit only the falling tail, ending in 15 (case 1 is
     * 50,15; case 4 is 80,75,65,50,15). Cases 5 to 9 include the 90 peak tagged PL_DAY, subject to
     * weekDay. Any other daySpace adds nothing.
     */
    private void setPLDate(int daySpace, List<Entry> list1, int index) {
        switch (daySpace) {
            case 1:
                list1.add(new Entry(index + 0, 50, 1));
                list1.add(new Entry(index + 1, 15, 1));
                break;
            case 2:
                list1.add(new Entry(index + 0, 65, 1));
                list1.add(new Entry(index + 1, 50, 1));
                list1.add(new Entry(index + 2, 15, 1));
                break;

            case 3:
                list1.add(new Entry(index + 0, 75, 1));
                list1.add(new Entry(index + 1, 65, 1));
                list1.add(new Entry(index + 2, 50, 1));
                list1.add(new Entry(index + 3, 15, 1));
                break;

            case 4:
                list1.add(new Entry(index + 0, 80, 1));
                list1.add(new Entry(index + 1, 75, 1));
                list1.add(new Entry(index + 2, 65, 1));
                list1.add(new Entry(index + 3, 50, 1));
                list1.add(new Entry(index + 4, 15, 1));
                break;
            case 5:
                // For daySpace 5, the 90 peak at index is drawn only when weekDay is above -6.
                // Otherwise the curve starts one day later at 80.
                if (weekDay > -6) {
                    list1.add(new Entry(index + 0, 90, PL_DAY));
                    list1.add(new Entry(index + 1, 80, 1));
                    list1.add(new Entry(index + 2, 75, 1));
                    list1.add(new Entry(index + 3, 65, 1));
                    list1.add(new Entry(index + 4, 50, 1));
                    list1.add(new Entry(index + 5, 15, 1));
                } else {
                    list1.add(new Entry(index + 1, 80, 1));
                    list1.add(new Entry(index + 2, 75, 1));
                    list1.add(new Entry(index + 3, 65, 1));
                    list1.add(new Entry(index + 4, 50, 1));
                    list1.add(new Entry(index + 5, 15, 1));
                }
                break;
            case 6:
                // For daySpace 6, weekDay -6 gives only the tail from index+2, -5 adds the peak at
                // index+1, and any other weekDay also adds an 80 at index.
                switch (weekDay) {
                    case -6:
                        list1.add(new Entry(index + 2, 80, 1));
                        list1.add(new Entry(index + 3, 75, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 50, 1));
                        list1.add(new Entry(index + 6, 15, 1));
                        break;
                    case -5:
                        list1.add(new Entry(index + 1, 90, PL_DAY));
                        list1.add(new Entry(index + 2, 80, 1));
                        list1.add(new Entry(index + 3, 75, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 50, 1));
                        list1.add(new Entry(index + 6, 15, 1));
                        break;
                    default:
                        list1.add(new Entry(index + 0, 80, 1));
                        list1.add(new Entry(index + 1, 90, PL_DAY));
                        list1.add(new Entry(index + 2, 80, 1));
                        list1.add(new Entry(index + 3, 75, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 50, 1));
                        list1.add(new Entry(index + 6, 15, 1));
                        break;
                }
                break;
            case 7:
                // For daySpace 7 to 9, points sit at index+2 to index+11 with the peak at index+6.
                // A higher weekDay keeps more of the rising side: for 7, -6 starts at index+7 and
                // the default starts at index+4.
                switch (weekDay) {
                    case -6:
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -5:
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -4:
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    default:
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                }
                break;

            case 8:
                switch (weekDay) {
                    case -6:
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -5:
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -4:
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -3:
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    default:
                        list1.add(new Entry(index + 3, 55, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                }
                break;

            case 9:
                // For daySpace 9, each step of weekDay from -6 up to 0 adds one more rising point.
                // At 0 the full 12 points run from index to index+11:
                // 15,35,40,55,65,80,90,80,75,65,50,15.
                switch (weekDay) {
                    case -6:
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -5:
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -4:
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -3:
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -2:
                        list1.add(new Entry(index + 3, 55, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    case -1:
                        list1.add(new Entry(index + 2, 40, 1));
                        list1.add(new Entry(index + 3, 55, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;

                    case 0:
                        list1.add(new Entry(index + 0, 15, 1));
                        list1.add(new Entry(index + 1, 35, 1));
                        list1.add(new Entry(index + 2, 40, 1));
                        list1.add(new Entry(index + 3, 55, 1));
                        list1.add(new Entry(index + 4, 65, 1));
                        list1.add(new Entry(index + 5, 80, 1));
                        list1.add(new Entry(index + 6, 90, PL_DAY));
                        list1.add(new Entry(index + 7, 80, 1));
                        list1.add(new Entry(index + 8, 75, 1));
                        list1.add(new Entry(index + 9, 65, 1));
                        list1.add(new Entry(index + 10, 50, 1));
                        list1.add(new Entry(index + 11, 15, 1));
                        break;
                    // For daySpace 9, a weekDay outside -6 to 0 adds no points.
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Builds three consecutive cycles of curves from preferences only. Each cycle is period, safe,
     * ovulation and safe, styled 1, 2, 3 and 2, and all twelve sets are put on the chart. The
     * first cycle is partial and depends on daySpace; the next two are complete and offset by one
     * cycle length.
     */
    private void initDataSet() {
        int aWeek = PreferencesUtils.getInt("women_jq_week");
        int jqDays = PreferencesUtils.getInt("women_jq_day");
        // Day count from MyTimeUtils.getDaySpace for the stored start date. It stays 0 if parsing
        // fails, and the later cycles are placed from it.
        int daySpace = 0;
        List<Entry> list0 = new ArrayList<>();//安全期
        List<Entry> list1 = new ArrayList<>();//排卵期
        List<Entry> list2 = new ArrayList<>();//安全期
        List<Entry> jqList = new ArrayList<>();//经期期
        List<Entry> nList0 = new ArrayList<>();//安全期
        List<Entry> nList1 = new ArrayList<>();//排卵期
        List<Entry> nList2 = new ArrayList<>();//安全期
        List<Entry> nJqList = new ArrayList<>();//经期
        List<Entry> nnList0 = new ArrayList<>();//安全期
        List<Entry> nnList1 = new ArrayList<>();//排卵期
        List<Entry> nnList2 = new ArrayList<>();//安全期
        List<Entry> nnJqList = new ArrayList<>();//经期
        int weekSpace = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");
        // jqCharValue is taken from the uncapped gap, before the cap below is applied.
        int jqCharValue = getJqCharValue(weekSpace);
        // Value used at period points and at the closing point of safe runs.
        int jqDef = 10;
        if (weekSpace >= 19) {
            weekSpace = 19;
        }
        try {
            daySpace = MyTimeUtils.getDaySpace(PreferencesUtils.getString("women_jq_date"));
            // Up to 10 days: only a safe run from x 0 to daySpace-1, opening at 15 and closing at
            // 10. For daySpace 4: (0,15), (1,15+r), (2,15+r), (3,10), where r is a random value in
            // [0,1).
            if (daySpace <= 10) {
                for (int i = 0; i < daySpace; i++) {
                    if (i == 0) {//第一个
                        list2.add(new Entry(i, 15));
                    } else if (i == daySpace - 1) {//最后一个
                        list2.add(new Entry(i, jqDef));
                    } else {
                        list2.add(new Entry(i, new Random().nextFloat() + 15));
                    }
                }
            } else if (daySpace <= weekSpace) {//排卵期显示  需要定值
                // From 11 days up to the capped gap: the ovulation tail for daySpace-10 remaining
                // days starts at x 0, and ten safe points follow from x daySpace-10. For daySpace
                // 14, setPLDate(4) gives x 0 to 4 ending at 15, and the safe run covers x 4 to 13
                // starting at 15, so both meet at x 4.
                int lastSpace = daySpace - 10;
                setPLDate(lastSpace, list1, 0);
                int index = daySpace - 10;
                for (int i = 0; i < 10; i++) {//安全期
                    if (i == 0) {//第一个
                        list2.add(new Entry(i + index, 15));
                    } else if (i == 9) {//最后一个
                        list2.add(new Entry(i + index, jqDef));
                    } else {
                        list2.add(new Entry(i + index, new Random().nextFloat() + 15));
                    }
                }
            } else if (daySpace <= (aWeek - jqDays)) {//前半段安全期，排卵期，后半段安全期
                // Up to cycle minus period: a leading safe run of daySpace-19 points (opening at
                // 10, closing at 15), the full ovulation curve placed at daySpace-21, then ten
                // safe points from daySpace-10.
                for (int i = 0; i < daySpace - 19; i++) {
                    if (i == 0) {//第一个
                        list0.add(new Entry(i, jqDef, 1));
                    } else if (i == daySpace - 19 - 1) {//最后一个
                        list0.add(new Entry(i, 15, 1));
                    } else {
                        list0.add(new Entry(i, new Random().nextFloat() + 15, 1));
                    }
                }
                int lastSpace = daySpace - 10;
                setPLDate(9, list1, daySpace - 19 - 2);
                int index = lastSpace - 1;
                for (int i = 1; i <= 10; i++) {//安全期
                    if (i == 1) {//第一个
                        list2.add(new Entry(i + index, 15));
                    } else if (i == 10) {//最后一个
                        list2.add(new Entry(i + index, jqDef));
                    } else {
                        list2.add(new Entry(i + index, new Random().nextFloat() + 15));
                    }
                }
            } else if (daySpace <= aWeek) {//经期前面标记的有数据开始, 排卵期
                // Inside the period: jqDayTemp is the period days still shown. With cycle 28,
                // period 5 and daySpace 26 it is 5 - 28 + 26 = 3, giving period points at x 0 to
                // 2, the last at jqCharValue.
                int jqDayTemp = jqDays - aWeek + daySpace;
                for (int i = 0; i < jqDayTemp; i++) {//经期
                    if (i == jqDayTemp - 1) {//最后一个
                        jqList.add(new Entry(i, jqCharValue, 1));
                    } else {
                        jqList.add(new Entry(i, jqDef, 1));
                    }
                }
                if (weekSpace >= 19) {
                    for (int i = jqDayTemp - 1; i <= daySpace - 19; i++) {
                        if (i == jqDayTemp - 1) {//第一个
                            list0.add(new Entry(i, jqDef, 1));
                        } else if (i == daySpace - 19 - 1) {//最后一个
                            list0.add(new Entry(i, 15, 1));
                        } else {
                            list0.add(new Entry(i, new Random().nextFloat() + 15, 1));
                        }
                    }
                }
                int lastSpace = daySpace - 10;
                setPLDate(9, list1, daySpace - 19 - 2);
                int index = lastSpace - 1;
                for (int i = 1; i <= 10; i++) {//安全期
                    if (i == 1) {//第一个
                        list2.add(new Entry(i + index, 15));
                    } else if (i == 10) {//最后一个
                        list2.add(new Entry(i + index, jqDef, 1));
                    } else {
                        list2.add(new Entry(i + index, new Random().nextFloat() + 15));
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With the gap capped at 19 a separate safe run follows the period, so the period uses
        // jqDays points. Otherwise it gets one extra point.
        int jqFor;
        if (weekSpace >= 19) {//有安全期
            jqFor = jqDays - 1;
        } else {
            jqFor = jqDays;
        }
        // The extra point at i == jqDays, present only for a short gap, takes jqCharValue. For
        // period 5 and gap 15 that is a sixth point at 80. The run starts at daySpace-1, where the
        // first cycle's safe run ended at 10.
        for (int i = 0; i <= jqFor; i++) {//经期 需要定值
            if (i == jqDays) {
                nJqList.add(new Entry(i + daySpace - 1, jqCharValue, 1));
            } else {
                nJqList.add(new Entry(i + daySpace - 1, jqDef, 1));
            }
        }
        // Only runs when the capped gap equals 19. It covers aWeek-18 points starting at the last
        // period point.
        if (weekSpace == 19) {//有安全期
            for (int i = 0; i <= aWeek - 19; i++) {//安全期
                if (i == 0) {
                    nList0.add(new Entry(i + daySpace + jqDays - 2, jqDef));
                } else {
                    nList0.add(new Entry(i + daySpace + jqDays - 2, 15 + new Random().nextFloat()));
                }
            }
        }
        // The ovulation curve and the following ten safe points are placed from aWeek and
        // daySpace. With cycle 24, period 5 and daySpace 4, nJqList covers x 3 to 7, nList0 x 7 to
        // 12, nList1 x 7 to 18 with its peak at 13, and nList2 x 18 to 27.
        int lastSpace = aWeek - 19 + daySpace - 2;
        setPLDate(9, nList1, lastSpace);
        int index = aWeek - 10 + daySpace - 2 + 1;
        for (int i = 1; i <= 10; i++) {//本次经期结束后第一个安全期
            if (i == 1) {
                nList2.add(new Entry(i + index, 15));
            } else if (i == 10) {
                nList2.add(new Entry(i + index, jqDef));
            } else {
                nList2.add(new Entry(i + index, new Random().nextFloat() + 15));
            }
        }
        // The third cycle repeats the second one shifted by aWeek. Its period starts at
        // daySpace-1+aWeek, the x where nList2 closed at 10.
        for (int i = 0; i <= jqFor; i++) {//经期
            if (i == jqDays) {
                nnJqList.add(new Entry(i + daySpace - 1 + aWeek, jqCharValue, 1));
            } else {
                nnJqList.add(new Entry(i + daySpace - 1 + aWeek, jqDef, 1));
            }
        }
        // This safe run has one point fewer than nList0 and closes at 15.
        if (weekSpace >= 19) {
            for (int i = 0; i < aWeek - 19; i++) {//安全期
                if (i == 0) {
                    nnList0.add(new Entry(i + daySpace + jqDays - 2 + aWeek, jqDef));
                } else if (i == aWeek - 19 - 1) {
                    nnList0.add(new Entry(i + daySpace + jqDays - 2 + aWeek, 15));
                } else {
                    nnList0.add(new Entry(i + daySpace + jqDays - 2 + aWeek, 15 + new Random().nextFloat()));
                }
            }
        }
        lastSpace = aWeek - 19 + daySpace - 2 + aWeek;
        setPLDate(9, nnList1, lastSpace);
        index = aWeek - 10 + daySpace - 2 + 1 + aWeek;
        // This last safe run has 11 points instead of 10.
        for (int i = 1; i <= 11; i++) {//下次经期结束后第一个安全期
            if (i == 1) {
                nnList2.add(new Entry(i + index, 15));
            } else if (i == 11) {
                nnList2.add(new Entry(i + index, jqDef));
            } else {
                nnList2.add(new Entry(i + index, new Random().nextFloat() + 15));
            }
        }

        // Sets are added cycle by cycle in the order period, safe, ovulation, safe. Empty lists
        // are still wrapped as data sets.
        List<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet setstyle0 = new LineDataSet(jqList, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle00 = new LineDataSet(list0, "");
        initStyle(setstyle00, 2);
        dataSets.add(setstyle00);
        LineDataSet setstyle1 = new LineDataSet(list1, "");
        initStyle(setstyle1, 3);
        dataSets.add(setstyle1);
        LineDataSet setstyle2 = new LineDataSet(list2, "");
        initStyle(setstyle2, 2);
        dataSets.add(setstyle2);


        LineDataSet setstyle6 = new LineDataSet(nJqList, "");
        initStyle(setstyle6, 1);
        dataSets.add(setstyle6);
        LineDataSet setstyle7 = new LineDataSet(nList0, "");
        initStyle(setstyle7, 2);
        dataSets.add(setstyle7);
        LineDataSet setstyle8 = new LineDataSet(nList1, "");
        initStyle(setstyle8, 3);
        dataSets.add(setstyle8);
        LineDataSet setstyle9 = new LineDataSet(nList2, "");
        initStyle(setstyle9, 2);
        dataSets.add(setstyle9);

        LineDataSet setstyle10 = new LineDataSet(nnJqList, "");
        initStyle(setstyle10, 1);
        dataSets.add(setstyle10);
        LineDataSet setstyle11 = new LineDataSet(nnList0, "");
        initStyle(setstyle11, 2);
        dataSets.add(setstyle11);
        LineDataSet setstyle12 = new LineDataSet(nnList1, "");
        initStyle(setstyle12, 3);
        dataSets.add(setstyle12);
        LineDataSet setstyle13 = new LineDataSet(nnList2, "");
        initStyle(setstyle13, 2);
        dataSets.add(setstyle13);


        //创建LineData对象 属于LineChart折线图的数据集合
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        // 添加到图表中
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        //绘制图表
        temperatureChart.setVisibleXRangeMaximum(7);
        // Uses the same seven-day window centred on today as initChartData.
        temperatureChart.moveViewToX((float) (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 4.5));
    }

    /**
     * Maps the gap between period end and next start to a curve value. Gaps 13 to 19 return the
     * ovulation percentage for that many days before the next start (19→35, 14→90, 13→80); any
     * other gap returns 15.
     */
    private int getJqCharValue(int weekSpace) {
        int jqCharValue;
        switch (weekSpace) {
            case 19:
                jqCharValue = 35;
                break;
            case 18:
                jqCharValue = 40;
                break;
            case 17:
                jqCharValue = 55;
                break;
            case 16:
                jqCharValue = 65;
                break;
            case 15:
                jqCharValue = 80;
                break;
            case 14:
                jqCharValue = 90;
                break;
            case 13:
                jqCharValue = 80;
                break;
            default:
                jqCharValue = 15;
                break;
        }
        return jqCharValue;
    }

    /**
     * Shared lists of points for the current cycle (nowEachy) and the following one (eachy).
     * setData and setData2 refill them, and setNowStyle reads the nowEachy lists, so one of those
     * must run first.
     */
    ArrayList<Entry> nowEachyVals;
    ArrayList<Entry> nowEachyVal1;
    ArrayList<Entry> nowEachyVal21;
    ArrayList<Entry> nowEachyVal22;
    ArrayList<Entry> nowEachyVal23;
    ArrayList<Entry> nowEachyVal3;
    ArrayList<Entry> eachyVal1;
    ArrayList<Entry> eachyVals;
    ArrayList<Entry> eachyVal21;
    ArrayList<Entry> eachyVal22;
    ArrayList<Entry> eachyVal23;
    ArrayList<Entry> eachyVal3;
    ArrayList<Entry> eachyVal4;

    /**
     * Builds one full cycle at x 0 and a copy shifted by aWeek, using only cycle and period
     * length. Neighbouring runs share end points so the curves touch.
     */
    private void setData2() {
        temperatureChart.setVisibleXRangeMaximum(7);
        List<ILineDataSet> dataSets = new ArrayList<>();
        nowEachyVals = new ArrayList<>();//经期
        nowEachyVal1 = new ArrayList<>();//安全期
        nowEachyVal21 = new ArrayList<>();//排卵期1
        nowEachyVal22 = new ArrayList<>();//排卵期2
        nowEachyVal23 = new ArrayList<>();//排卵期3
        nowEachyVal3 = new ArrayList<>();//安全期
        eachyVals = new ArrayList<>();
        eachyVal1 = new ArrayList<>();
        eachyVal21 = new ArrayList<>();
        eachyVal22 = new ArrayList<>();
        eachyVal23 = new ArrayList<>();
        eachyVal3 = new ArrayList<>();
        eachyVal4 = new ArrayList<>();
        int aWeek = PreferencesUtils.getInt("women_jq_week");
        int jqDay = PreferencesUtils.getInt("women_jq_day");
        // With cycle 28 the ovulation curve runs from x 8 to 19 (plStartDay to plEndDay) and peaks
        // at x 14, fourteen days before the next start.
        int plStartDay = aWeek - 14 - 5 - 1;
        int plEndDay = aWeek - 14 + 4 + 1;
        // jqDay+1 period points at value 17; for period 5 that is x 0 to 5, plus the same at x 28
        // to 33.
        for (int i = 0; i <= jqDay; i++) {
            nowEachyVals.add(new Entry(i, 17, 1));
            eachyVals.add(new Entry(i + aWeek, 17, 1));
        }

        // The safe run starts on the last period x at 17, so both curves join there. It ends at
        // plStartDay, where the ovulation curve starts at 15.
        for (int i = jqDay; i <= plStartDay; i++) {
            if (i == jqDay) {
                eachyVal1.add(new Entry(i + aWeek, 17, 1));
                nowEachyVal1.add(new Entry(i, 17, 1));
            } else {
                eachyVal1.add(new Entry(i + aWeek, new Random().nextFloat() + 15, 1));
                nowEachyVal1.add(new Entry(i, new Random().nextFloat() + 15, 1));
            }
        }
        // Twelve fixed values, 15 up to 90 and back to 15; the shifted copy is placed one cycle
        // later.
        eachyVal21.add(new Entry(plStartDay + aWeek, 15, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 1, 35, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 2, 40, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 3, 55, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 4, 65, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 5, 80, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 6, 90, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 7, 80, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 8, 75, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 9, 65, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 10, 50, 1));
        eachyVal21.add(new Entry(plStartDay + aWeek + 11, 15, 1));

        nowEachyVal21.add(new Entry(plStartDay, 15, 1));
        nowEachyVal21.add(new Entry(plStartDay + 1, 35, 1));
        nowEachyVal21.add(new Entry(plStartDay + 2, 40, 1));
        nowEachyVal21.add(new Entry(plStartDay + 3, 55, 1));
        nowEachyVal21.add(new Entry(plStartDay + 4, 65, 1));
        nowEachyVal21.add(new Entry(plStartDay + 5, 80, 1));
        nowEachyVal21.add(new Entry(plStartDay + 6, 90, 1));
        nowEachyVal21.add(new Entry(plStartDay + 7, 80, 1));
        nowEachyVal21.add(new Entry(plStartDay + 8, 75, 1));
        nowEachyVal21.add(new Entry(plStartDay + 9, 65, 1));
        nowEachyVal21.add(new Entry(plStartDay + 10, 50, 1));
        nowEachyVal21.add(new Entry(plStartDay + 11, 15, 1));
        // The late safe run starts at plEndDay with 15, where the ovulation curve ends, and closes
        // at x aWeek with 17, the start of the next period.
        for (int i = plEndDay; i <= aWeek; i++) {
            if (i == aWeek) {
                eachyVal3.add(new Entry(i + aWeek, 17, 1));
                nowEachyVal3.add(new Entry(i, 17, 1));
            } else if (i == plEndDay) {
                eachyVal3.add(new Entry(i + aWeek, 15, 1));
                nowEachyVal3.add(new Entry(i, 15, 1));
            } else {
                eachyVal3.add(new Entry(i + aWeek, 15 + new Random().nextFloat(), 1));
                nowEachyVal3.add(new Entry(i, 15 + new Random().nextFloat(), 1));
            }
        }
        // The next period in the shifted cycle lands at 2*aWeek and above, for example x 56 to 61
        // for cycle 28 and period 5.
        for (int i = aWeek; i <= aWeek + jqDay; i++) {
            eachyVal4.add(new Entry(i + aWeek, new Random().nextFloat() + 17, 1));
        }
        // The current-cycle sets go into the list before the shifted ones.
        setNowStyle(dataSets);
        LineDataSet setstyle0 = new LineDataSet(eachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(eachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle2 = new LineDataSet(eachyVal21, "");
        initStyle(setstyle2, 3);
        dataSets.add(setstyle2);

        LineDataSet setstyle4 = new LineDataSet(eachyVal3, "");
        initStyle(setstyle4, 2);
        dataSets.add(setstyle4);
        LineDataSet setstyle17 = new LineDataSet(eachyVal4, "");
        initStyle(setstyle17, 1);
        dataSets.add(setstyle17);


        //创建LineData对象 属于LineChart折线图的数据集合
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        // 添加到图表中
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        //绘制图表
        temperatureChart.setVisibleXRangeMaximum(7);
    }

    /**
     * Builds one cycle in which the ovulation curve is split into a rising part, a yellow peak
     * step and a falling part. The eachy lists are added to the chart; the nowEachy lists get the
     * same points.
     */
    private void setData() {
        temperatureChart.setVisibleXRangeMaximum(7);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        nowEachyVals = new ArrayList<>();//经期
        nowEachyVal1 = new ArrayList<>();//安全期
        nowEachyVal21 = new ArrayList<>();//排卵期1
        nowEachyVal22 = new ArrayList<>();//排卵期2
        nowEachyVal23 = new ArrayList<>();//排卵期3
        nowEachyVal3 = new ArrayList<>();//安全期
        eachyVals = new ArrayList<>();
        eachyVal1 = new ArrayList<>();
        eachyVal21 = new ArrayList<>();
        eachyVal22 = new ArrayList<>();
        eachyVal23 = new ArrayList<>();
        eachyVal3 = new ArrayList<>();
        eachyVal4 = new ArrayList<>();
        int aWeek = PreferencesUtils.getInt("women_jq_week");
        for (int i = 0; i <= PreferencesUtils.getInt("women_jq_day"); i++) {
            eachyVals.add(new Entry(i, 17, 1));
            nowEachyVals.add(new Entry(i, 17, 1));
        }

        // For cycle 28 and period 5, getSafeTime1 is 3, so the safe run covers x 5 to 9.
        for (int i = PreferencesUtils.getInt("women_jq_day"); i < getSafeTime1() + PreferencesUtils.getInt("women_jq_day") + 2; i++) {
            if (i == PreferencesUtils.getInt("women_jq_day")) {
                eachyVal1.add(new Entry(i, 17, 1));
                nowEachyVal1.add(new Entry(i, 17, 1));
            } else {
                eachyVal1.add(new Entry(i, new Random().nextFloat() + 15, 1));
                nowEachyVal1.add(new Entry(i, new Random().nextFloat() + 15, 1));
            }
        }
        // v is aWeek - 19, for example 9. The rising part covers v to v+4, the yellow step v+4 to
        // v+5, and the falling part v+5 to v+10, peaking at 90 on x aWeek - 14.
        int v = PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 1;
        eachyVal21.add(new Entry(v, 15, 1));
        eachyVal21.add(new Entry(v + 1, 40, 1));
        eachyVal21.add(new Entry(v + 2, 55, 1));
        eachyVal21.add(new Entry(v + 3, 65, 1));
        eachyVal21.add(new Entry(v + 4, 80, 1));

        nowEachyVal21.add(new Entry(v, 15, 1));
        nowEachyVal21.add(new Entry(v + 1, 40, 1));
        nowEachyVal21.add(new Entry(v + 2, 55, 1));
        nowEachyVal21.add(new Entry(v + 3, 65, 1));
        nowEachyVal21.add(new Entry(v + 4, 80, 1));

        eachyVal22.add(new Entry(v + 4, 80, 1));
        eachyVal22.add(new Entry(v + 5, 90, 1));
        nowEachyVal22.add(new Entry(v + 4, 80, 1));
        nowEachyVal22.add(new Entry(v + 5, 90, 1));
        eachyVal23.add(new Entry(v + 5, 90, 1));
        eachyVal23.add(new Entry(v + 6, 80, 1));
        eachyVal23.add(new Entry(v + 7, 75, 1));
        eachyVal23.add(new Entry(v + 8, 65, 1));
        eachyVal23.add(new Entry(v + 9, 50, 1));
        eachyVal23.add(new Entry(v + 10, 17, 1));

        nowEachyVal23.add(new Entry(v + 5, 90, 1));
        nowEachyVal23.add(new Entry(v + 6, 80, 1));
        nowEachyVal23.add(new Entry(v + 7, 75, 1));
        nowEachyVal23.add(new Entry(v + 8, 65, 1));
        nowEachyVal23.add(new Entry(v + 9, 50, 1));
        nowEachyVal23.add(new Entry(v + 10, 17, 1));
        // Seven points from v+10 upward at 17 plus a random value in [0,1), for example x 19 to
        // 25.
        for (int i = PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 11; i < PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 11 + 7; i++) {
            eachyVal3.add(new Entry(i, new Random().nextFloat() + 17, 1));
            nowEachyVal3.add(new Entry(i, new Random().nextFloat() + 17, 1));
        }
        // The next period starts on the last point of the preceding run. The loop then continues
        // from eachyVals.size(), that is period+1, plus getSafeTime1 + 18, giving x 27 to 30 in
        // the example.
        eachyVal4.add(new Entry(PreferencesUtils.getInt("women_jq_day") + getSafeTime1() + 11 + 7 - 1, new Random().nextFloat() + 17, 1));

        for (int i = eachyVals.size() + getSafeTime1() + 11 + 7; i < eachyVals.size() + getSafeTime1() + 11 + 8 - 2 + PreferencesUtils.getInt("women_jq_day"); i++) {
            eachyVal4.add(new Entry(i, new Random().nextFloat() + 17, 1));
        }
        LineDataSet setstyle0 = new LineDataSet(eachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(eachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle2 = new LineDataSet(eachyVal21, "");
        initStyle(setstyle2, 3);
        dataSets.add(setstyle2);
        LineDataSet setstyle5 = new LineDataSet(eachyVal22, "");
        initStyle(setstyle5, 4);
        dataSets.add(setstyle5);
        LineDataSet setstyle6 = new LineDataSet(eachyVal23, "");
        initStyle(setstyle6, 3);
        dataSets.add(setstyle6);
        LineDataSet setstyle4 = new LineDataSet(eachyVal3, "");
        initStyle(setstyle4, 2);
        dataSets.add(setstyle4);
        LineDataSet setstyle17 = new LineDataSet(eachyVal4, "");
        initStyle(setstyle17, 1);
        dataSets.add(setstyle17);


        //创建LineData对象 属于LineChart折线图的数据集合
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        // 添加到图表中
        LogUtil.e("xVals----->", "getEntryCount:--->   " + data.getEntryCount() + "          getDataSetCount" + data.getDataSetCount());
        temperatureChart.setData(data);
        //绘制图表
        temperatureChart.setVisibleXRangeMaximum(7);
    }

    /**
     * Adds the four current-cycle lists as data sets styled period, safe, ovulation, safe. The
     * nowEachy fields must already be filled.
     */
    private void setNowStyle(List<ILineDataSet> dataSets) {
        LineDataSet setstyle0 = new LineDataSet(nowEachyVals, "");
        initStyle(setstyle0, 1);
        dataSets.add(setstyle0);
        LineDataSet setstyle1 = new LineDataSet(nowEachyVal1, "");
        initStyle(setstyle1, 2);
        dataSets.add(setstyle1);
        LineDataSet setstyle2 = new LineDataSet(nowEachyVal21, "");
        initStyle(setstyle2, 3);
        dataSets.add(setstyle2);
        LineDataSet setstyle4 = new LineDataSet(nowEachyVal3, "");
        initStyle(setstyle4, 2);
        dataSets.add(setstyle4);
    }

    //折线样式
    private void initStyle(LineDataSet setstyle, int type) {
        // Applies the shared line look to every set: width 1.8, left axis, no value labels or
        // highlight, filled area, no circles and cubic curves. The type argument then picks the
        // colours: 1 pink, 2 green, 3 char_fill_zi, 4 yello. Any other type keeps the library
        // default colour.
        setstyle.setLineWidth(1.8f);
        setstyle.setAxisDependency(YAxis.AxisDependency.LEFT);
        //折线旁边的值的样式
        setstyle.setDrawValues(false);
        //是否将坐标值高亮显示。默认为true
        setstyle.setHighlightEnabled(false);
        // Filling is on for every type, but only types 1 to 4 assign a fill drawable below.
        setstyle.setDrawFilled(true);
        setstyle.setDrawCircles(false);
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
        }
    }
}
