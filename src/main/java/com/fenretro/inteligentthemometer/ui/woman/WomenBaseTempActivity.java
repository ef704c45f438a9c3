/*
 * Shows basal body temperature readings as a line chart with date labels on the x axis, and shows
 * today's value or a tapped point's value in tvTempDay. onCreate binds views, styles the header,
 * reads from the intent whether sync has finished, configures the chart and loads the daily series
 * from preferences. A sticky TYPE_BASE_TEMP event later marks sync as done and reloads the series.
 * The loaders fill the chart through initLineDataSet and build the label list with initXValues,
 * which MyYAxisValueFormatter reads to turn each x index into a date.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.BaseTempRecord;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.util.NumberUtils;
import com.fenretro.inteligentthemometer.util.ShareUtils;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

public class WomenBaseTempActivity extends BaseWdtActivity implements OnChartValueSelectedListener {
    @BindView(R.id.tv_temp_day)
    TextView tvTempDay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.temperature_chart)
    LineChart temperatureChart;

    /**
     * False until the intent extra or the sync event sets it; while false, today's reading is kept
     * off the chart and the header shows --.--.
     */
    private boolean isSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_base_temp);

        ButterKnife.bind(this);
        findViewById(R.id.title).setBackgroundResource(R.color.women_header_bg);
        tvTitle.setText(getResources().getString(R.string.day_temp_base_title));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.women_header_bg));

        // Read before the first load so initDataWithEveryDay can decide whether today's reading is
        // shown.
        isSync = getIntent().getBooleanExtra("IS_SYNC_COMPLITE", false);
        initChart();
        initDataWithEveryDay();
        // Registered after the first load; a pending sticky sync event is delivered during this
        // call and reloads the chart with isSync set.
        EventBusUtil.register(this);
    }

    //接收粘性的同步完成事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSyncComplete(EventBusEvent event) {
        // Only TYPE_BASE_TEMP events are handled, and the event is removed afterwards so it is not
        // delivered again.
        if (event.getCode() == EventType.TYPE_BASE_TEMP) {
            MyLogUtil.e("接收到通知");
            isSync = true;
            initDataWithEveryDay();
            EventBusUtil.removeSticky(event);
        }
    }

    //插入数据
    private void initDataWithEveryDay() {
        // Builds one series from WOMEN_BASE_TEMP_ALL, where record i is drawn at x = i, so its
        // label is FIRST_DATE plus i days. When FIRST_DATE is empty nothing changes and the chart
        // keeps what it showed, initially the no-data text.
        List<ILineDataSet> sets = new ArrayList<>();
        List<Entry> datas = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        String dateStr = PreferencesUtils.getString("FIRST_DATE");
        if (!TextUtils.isEmpty(dateStr)) {
            String[] split1 = dateStr.split("-");
            // FIRST_DATE is split on "-" as year, month and day; Calendar months start at zero, so
            // a stored month of 3 becomes index 2.
            instance.set(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]) - 1, Integer.parseInt(split1[2]));
            // initXValues moves instance forward by 1000 days, which is why the same date is set
            // again before the records are read.
            initXValues(instance);
            List<BaseTempRecord> baseTempRecords = (List<BaseTempRecord>) PreferencesUtils.getObject("WOMEN_BASE_TEMP_ALL");
            int size = 0;
            if (baseTempRecords == null) {
                size = 0;
            } else {
                size = baseTempRecords.size();
            }
            if (baseTempRecords != null && size > 0) {
                instance.set(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]) - 1, Integer.parseInt(split1[2]));
                //添加体温数据点
                for (int i = 0; i < size; i++) {
                    // Zero temperatures are skipped but keep their index, so a day without a
                    // reading leaves a gap rather than shifting later points left.
                    if (baseTempRecords.get(i).getTemp() != 0) {
                        MyLogUtil.e("", baseTempRecords.get(i).toString());
                        datas.add(new Entry(i, baseTempRecords.get(i).getTemp()));
                    }
                }
                //判断是否显示基础体温
                BaseTempRecord baseTempRecord = baseTempRecords.get(size - 1);
                // Today's reading counts only if the last record carries today's date and a
                // temperature above 30. Being non-zero, it was added as the final entry, so before
                // sync that entry is the one removed.
                if (baseTempRecord.getDate().equals(MyTimeUtils.getDateYYYYMMDD(Calendar.getInstance())) && baseTempRecord.getTemp() > 30) {
                    //显示基础体温
                    if (!isSync) {//未同步完成
                        datas.remove(datas.size() - 1);//最后一个点删除
                        tvTempDay.setText("--.--");
                    } else {//同步完成
                        tvTempDay.setText(NumberUtils.formatFloat(baseTempRecord.getTemp()));
                    }
                } else {
                    tvTempDay.setText("--.--");
                }

            }
            // On a reload the existing first data set is refilled and both the data and the chart
            // are notified, so the styling from initLineDataSet is kept; only the first load
            // creates the set.
            if (temperatureChart.getData() != null && temperatureChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) temperatureChart.getData().getDataSetByIndex(0);
                set1.setValues(datas);
                temperatureChart.getData().notifyDataChanged();
                temperatureChart.notifyDataSetChanged();
            } else {
                LineDataSet set1 = new LineDataSet(datas, "");
                sets.add(set1);
                initLineDataSet(set1, Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(153, 153, 153));
                LineData data = new LineData(sets);
                temperatureChart.setData(data);
                temperatureChart.invalidate();
            }
            // At most seven days are visible at once, matching seven x labels, and the view
            // scrolls to the largest x so the newest day is on screen.
            temperatureChart.setVisibleXRangeMaximum(7);
            temperatureChart.moveViewToX(temperatureChart.getXChartMax());
        }
    }

    //初始化数据
    private void initData() {
        // Builds a period series from each list in WOMEN_BASE_TEMP plus one ovulation series from
        // WOMEN_BASE_TEMP_PL, placed end to end on one x axis that starts at the first record's
        // date. It reads the second period list and the ovulation list without checks, so the
        // stored data needs both.
        List<ILineDataSet> sets = new ArrayList<>();
        List<Entry> plDatas = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        List<List<BaseTempRecord>> baseTempRecords = (List<List<BaseTempRecord>>) PreferencesUtils.getObject("WOMEN_BASE_TEMP");
        List<BaseTempRecord> baseTempPlRecords = (List<BaseTempRecord>) PreferencesUtils.getObject("WOMEN_BASE_TEMP_PL");
        if (baseTempRecords != null && baseTempRecords.size() > 0) {
            int size = baseTempRecords.size();
            int sizeTemp = baseTempRecords.get(0).size();
            // The first record of the first list fixes the date shown at x = 0.
            String[] split1 = baseTempRecords.get(0).get(0).getDate().split("-");
            instance.set(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]) - 1, Integer.parseInt(split1[2]));
            for (int i = 0; i < size; i++) {
                List<Entry> tempDatas = new ArrayList<>();
                if (i == 0) {
                    List<BaseTempRecord> baseTempRecordList = baseTempRecords.get(0);
                    for (int j = 0; j < sizeTemp; j++) {
                        if (baseTempRecordList.get(j).getTemp() != 0) {
                            tempDatas.add(new Entry(j, baseTempRecordList.get(j).getTemp()));
                        }
                    }
                    LineDataSet set1 = new LineDataSet(tempDatas, "经期");
                    sets.add(set1);
                    initLineDataSet(set1, Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(153, 153, 153));
                } else {
                    // Every list after the first reads index 1 and is placed after the first list
                    // and the ovulation days; with five first-list records and three ovulation
                    // records it starts at x = 8.
                    List<BaseTempRecord> baseTempRecordList = baseTempRecords.get(1);
                    for (int j = 0; j < baseTempRecordList.size(); j++) {
                        if (baseTempRecordList.get(j).getTemp() != 0) {
                            tempDatas.add(new Entry(j + sizeTemp + baseTempPlRecords.size(), baseTempRecordList.get(j).getTemp()));
                        }
                    }
                    LineDataSet set1 = new LineDataSet(tempDatas, "经期");
                    sets.add(set1);
                    initLineDataSet(set1, Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(253, 66, 93), Color.rgb(153, 153, 153));
                }
            }
            //插入排卵期数据
            if (baseTempPlRecords != null && baseTempPlRecords.size() > 0) {
                // The ovulation line starts at the last point of the first period list and ends at
                // the first point of the second, so the three lines join; with the numbers above,
                // the ovulation entries sit at x = 4, 5, 6, 7 and 8.
                float len = baseTempRecords.get(0).get(sizeTemp - 1).getTemp();
                if (len != 0) {
                    plDatas.add(new Entry(sizeTemp - 1, len));
                }
                for (int i = 0; i < baseTempPlRecords.size(); i++) {
                    if (baseTempPlRecords.get(i).getTemp() != 0) {
                        plDatas.add(new Entry(sizeTemp + i, baseTempPlRecords.get(i).getTemp()));
                    }
                }
            }
            float len = baseTempRecords.get(1).get(0).getTemp();
            if (len != 0) {
                plDatas.add(new Entry(baseTempPlRecords.size() + sizeTemp, len));
            }

            initXValues(instance);
            LineDataSet set1 = new LineDataSet(plDatas, "排卵期");
            sets.add(set1);
            initLineDataSet(set1, Color.rgb(255, 159, 215), Color.rgb(255, 159, 215), Color.rgb(255, 159, 215), Color.rgb(153, 153, 153));
            LineData data = new LineData(sets);
            temperatureChart.setData(data);
            temperatureChart.invalidate();
            temperatureChart.setVisibleXRangeMaximum(7);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_title_share, R.id.tv_title})
    public void onClick(View view) {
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
     * Computes today's basal value from today's TempRecords for the device named by
     * TempModel.getWd12Name, via WomanJQUtils. Values under 30 show as --.--, others with one
     * decimal, so 36.57 becomes 36.6.
     */
    private String getHighestTemp() {
        Calendar instance = Calendar.getInstance();
        List<TempRecord> dayTemps = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), instance.getTime());
        float highTemp = WomanJQUtils.getInstance().getEveryDayBaseTemp(dayTemps);
        String format;
        if (highTemp < 30) {
            format = "--.--";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            format = df.format(new BigDecimal(highTemp));
        }
        return format;
    }

    ArrayList<String> xVals;

    /**
     * Shared styling: rgb colours the line, rgb2 the point circles, rgb3 the fill and rgb4 the
     * highlight. Point labels show the entry's y with one decimal, formatted from the float's
     * exact value through BigDecimal.
     */
    private void initLineDataSet(LineDataSet set1, int rgb, int rgb2, int rgb3, int rgb4) {
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(rgb);
        set1.setCircleColor(rgb2);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(rgb3);
        set1.setDrawCircleHole(true);
        set1.setHighLightColor(rgb4);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                DecimalFormat df = new DecimalFormat("#.0");
                String format = df.format(new BigDecimal(entry.getY()));
                return format;
            }
        });

    }

    /**
     * Configures the chart once, before any data: touch and drag are on, the right axis and
     * description are off, and the x axis draws dashed grid lines at the bottom.
     */
    private void initChart() {

        temperatureChart.setExtraBottomOffset(5f);
        temperatureChart.setDrawGridBackground(false);

        Description description = temperatureChart.getDescription();
        description.setEnabled(false);

        temperatureChart.setNoDataText(getResources().getString(R.string.noconnect));
// enable touch gestures
        temperatureChart.setTouchEnabled(true);
        temperatureChart.setDragEnabled(true);
        temperatureChart.setScaleEnabled(true);
        temperatureChart.setScaleYEnabled(false);

        temperatureChart.setPinchZoom(true);
        temperatureChart.setScaleXEnabled(false);

        //隐藏右侧Y值
        YAxis rightAxis = temperatureChart.getAxisRight();
        rightAxis.setEnabled(false);

        //点的选中状态改变监听
        temperatureChart.setOnChartValueSelectedListener(this);
//      图例样式
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        Legend l = temperatureChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextColor(Color.rgb(153, 153, 153));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //位置
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        l.setTypeface(tf);
        l.setTextSize(11f);


        // The legend is styled above but disabled here, so none of those settings show while this
        // line stays.
        l.setEnabled(false);

        //x轴样式
        XAxis xAxis = temperatureChart.getXAxis();

        // Granularity 1 keeps labels on whole x values, each one day in the label list; despite
        // its name, MyYAxisValueFormatter formats this x axis by looking labels up in xVals.
        xAxis.setGranularity(1f); // only intervals of 1 day
//      以天为X轴
        xAxis.setValueFormatter(new MyYAxisValueFormatter());

        // x轴的字体
        xAxis.setTypeface(tf);
        // x轴标签数量
        xAxis.setLabelCount(7);
        // x轴字体大小
        xAxis.setTextSize(12f);
        // x轴字体颜色
        xAxis.setTextColor(getResources().getColor(R.color.text_gray));

        // 设置网格线
        xAxis.setDrawGridLines(true);
        //隐藏x轴的线
        xAxis.setDrawAxisLine(false);
        // x轴位置   默认在上面
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.enableGridDashedLine(30f, 5f, 0f);

        //不避免首尾标签被裁剪
        xAxis.setAvoidFirstLastClipping(false);


        //左侧Y值
        YAxis leftAxis = temperatureChart.getAxisLeft();

        // 除去左侧的轴线
        leftAxis.setDrawAxisLine(false);

        // The left axis is fixed to 35–38 with seven forced labels, giving a step of (38 - 35) / 6
        // = 0.5 degrees.
        leftAxis.setTypeface(tf);
        // y轴字体颜色
        leftAxis.setTextColor(getResources().getColor(R.color.text_gray));
        // y轴点的数据标签(显示在图表)最大值
        leftAxis.setAxisMaxValue(38f);
        // y轴点的数据标签(显示在图表)最小值
        leftAxis.setAxisMinValue(35f);
        // 标签显示数量
        leftAxis.setLabelCount(7, true);

        // 设置网格线
        leftAxis.enableGridDashedLine(10f, 5f, 0f);

    }


//    初始化x轴
    private void initXValues(Calendar instance) {
        // Appends 1000 labels in month/day form, one per day from instance onward, and leaves
        // instance 1000 days later. The list is not cleared, so each later load adds another 1000
        // labels after the existing ones.
        if (xVals == null){
            xVals = new ArrayList<>();
        }
        for (int i = 0; i < 1000; i++) {
            xVals.add((instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.DAY_OF_MONTH));
            instance.add(Calendar.DATE, 1);
        }
    }

    /**
     * 自定义 x轴数据显示格式
     */
    public class MyYAxisValueFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The x value is truncated to an int and taken modulo the label count, so with 1000
            // labels x = 1003 shows the same label as x = 3; a negative remainder such as -1 is
            // clamped to the first label.
            int index = (int) value % xVals.size();
            String xx;
            if (xVals == null) {
                xx = "";
            } else if (xVals.size() == 0) {
                xx = "";
            } else if (xVals.size() <= index) {
                xx = xVals.get(xVals.size() - 1);
            } else {

                if (index < 0){
                    index = 0;
                }
                xx = xVals.get(index);
            }
            return xx;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    /**
     * Shows the tapped point's temperature with one decimal in place of today's value; it stays
     * until another point is chosen or a reload rewrites it.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        DecimalFormat df = new DecimalFormat("#.0");
        String format = df.format(new BigDecimal(e.getY()));
        tvTempDay.setText(format);


    }

    /**
     * Clearing the selection leaves the last shown value in place.
     */
    @Override
    public void onNothingSelected() {

    }
}
