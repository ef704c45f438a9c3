/*
 * Shows one day's body temperature as a line chart with 48 half-hour X units, along with the day's
 * highest reading, a date picker, previous and next-day steps, and a dashed high-warning limit
 * line. The fragment keeps 1440 per-minute ChartRecord slots, one per "HH:mm", each prefilled with
 * 29.7. Readings above 30 overwrite their matching slots, and the slots then become chart entries
 * at x = halfHour + (minuteInHalf + 1) × 0.0333. Loading goes through the DataContract presenter:
 * onResume asks it to refresh the chosen day, getServiceDate downloads the readings and hands the
 * raw strings to it, and invalidateChart3Section takes parsed lists back and redraws. setPresenter
 * must run before onResume or any click, because those paths call mPresenter directly.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ChartRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.view.ChangeBirthDialog;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.util.ShareUtils;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.DownloadUserTempBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 数据页面fragment
 */
public class DataFragment extends Fragment implements DataContract.View{

    @BindView(R.id.tv_date_j)
    TextView tvDateJ;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_date_add)
    TextView tvDateAdd;
    /**
     * 温度折线数据列表
     */
    ArrayList<Entry> eachyVals;

    Unbinder unbinder;

    /**
     * Host activity, captured in onCreateView before initView runs, because initDataStyle loads
     * the chart typeface from its assets. The details intent also uses it.
     */
    private static Activity mActivty;
    @BindView(R.id.tv_temp_day)
    TextView tvTempDay; // 最高温度
    @BindView(R.id.temperature_chart)
    LineChart temperatureChart; // 折线视图布局
    @BindView(R.id.tv_temp_details)
    TextView tvTempDetails; // 温度详单布局
    /**
     * 数据详情
     */
    Intent intent;

    /**
     * X轴文字显示
     */
    ArrayList<String> xVals, yVals;
    @BindView(R.id.data_calender_layout)
    LinearLayout dataCalenderLayout;
    @BindView(R.id.data_hightemp_warning_line)
    TextView dataHightempWarningLine;
    @BindView(R.id.data_three_color)
    LinearLayout dataThreeColor;
    @BindView(R.id.iv_baby_head)
    ImageView ivBabyHead;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    /**
     * Set through setPresenter. onResume, onPause, the date controls and getServiceDate all call
     * it without a null check.
     */
    private DataContract.Presenter mPresenter;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    /**
     * Day built by the last date action, as "yyyy-MM-dd" text. The picker sets it even when no
     * reload follows.
     */
    private String currentDate = "";
    /**
     * Date when the view was created. Next-day stepping stops once the label equals it, so the
     * chart cannot move past this day.
     */
    private String today;
    /**
     * Day whose data is requested. onResume refreshes it and getServiceDate downloads it.
     */
    private String chooseDate;
    private ProgressDialog mProgressDialog;

    private boolean firstLoad;

    /**
     * Unit preference as read. The Fahrenheit checks in initDataStyle and MyYAxisValueFormatter
     * compare this raw value, while tempUints holds the unit that is shown.
     */
    private String tempuint;

    private String tempUints;
    /**
     * Built on the first tap of the date label and reused after that, so its listener and start
     * date are set only once.
     */
    ChangeBirthDialog dateDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The minute slots are built before the view exists, because the handler and set3Datatest
        // index straight into them.
        initChartRecordList();
        View view = inflater.inflate(R.layout.fragment_data_layout1, container, false);
        unbinder = ButterKnife.bind(this, view);
        mProgressDialog = new ProgressDialog(getActivity());
        // The progress dialog is shown right away and stays up until a load path dismisses it.
        showProgressDialog();
        // Must be assigned before initView, since initDataStyle reads the font asset through it.
        mActivty = getActivity();
        initView(view);
        tvTitle.setText(getResources().getString(R.string.temp_line));
        ivTitleShare.setBackground(getResources().getDrawable(R.drawable.dis_ico_share));
        ivTitleBack.setBackground(getResources().getDrawable(R.drawable.select_ico_back));
        xVals = new ArrayList<>();
        yVals = new ArrayList<>();
        // Builds 49 labels, "00:00", "00:30" up to "23:30" and then "24:00", one per whole X
        // value. The X unit is half an hour, so x = 5 maps to index 5, which is "02:30".
        for (int i = 0; i <= 24; i++) {
            if (i < 10) {
                xVals.add("0" + i + ":00");
                xVals.add("0" + i + ":30");
            } else if (i == 24) {
                xVals.add(i + ":00");
            } else {
                xVals.add(i + ":00");
                xVals.add(i + ":30");
            }
        }
        return view;
    }

    private void initView(View view) {
        // When no unit is stored, ℃ is shown and written back so later reads find it.
        tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        if (!TextUtils.isEmpty(tempuint)) {
            tempUints = tempuint;
        } else {
            tempUints = "℃";
            PreferencesUtils.putString("TEMPERATURE_UINT", "℃");
        }
        tvTempUnit.setText(tempUints);
        // Runs after tempuint is read, because the axis range and the warning line depend on it.
        initDataStyle();
        Date date = new Date();
        // 当前时间按照格式输出
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The zero-padded "yyyy-MM-dd" text is the form compared against the label in the next-day
        // check and the picker check.
        currentDate = sdf.format(date);
        today = currentDate;
        chooseDate = currentDate;
        tvDate.setText(currentDate);
        // The shown day is also written to the CURRENT_TIME preference here and at each date
        // change.
        PreferencesUtils.putString("CURRENT_TIME", currentDate);
        // Cleared rather than replaced when the list already exists.
        if (eachyVals != null) {
            eachyVals.clear();
        } else {
            eachyVals = new ArrayList<>();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before unbinding, because the bound views are released by
        // unbind.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // 解绑黄油刀控件
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.tv_date, R.id.tv_temp_details, R.id.tv_date_j, R.id.tv_date_add, R.id.iv_title_share})
    public void onViewClicked(View view) {
        // Each date move interrupts the two fill threads and resets both finish flags before a new
        // load starts.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_date:
                if (dateDialog == null) {
                    dateDialog = new ChangeBirthDialog(getActivity(), getResources().getString(R.string.select_date));
                    // Calendar months start at 0, hence the +1, so the dialog opens on today's
                    // date.
                    dateDialog.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
                    dateDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month, String day) {
                            showProgressDialog();
                            if(thread1 != null){
                                thread1.interrupt();
                            }
                            if(thread2 != null){
                                thread2.interrupt();
                            }
                            isFinish1 = false;
                            isFinish2 = false;
                            currentDate = (year + "-" + month + "-" + day);
                            // currentDate is updated even when the shown day is picked, but a
                            // reload runs only for a different date. The compare is a plain string match, so
                            // it relies on the dialog giving the same zero padding as
                            // "yyyy-MM-dd".
                            if (!chooseDate.equals(currentDate)) {
                                chooseDate = currentDate;
                                MyLogUtil.e("onclick选择的时间" + chooseDate);
                                mPresenter.onDateChange(currentDate);
                                tvDate.setText(currentDate);
                                PreferencesUtils.putString("CURRENT_TIME", currentDate);
                            } else {
                                dismissProgressDialog();
                            }
                        }
                    });
                }
                dateDialog.show();
                break;
            case R.id.tv_temp_details: // 温度详单
                intent = new Intent(mActivty, DataRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_date_j: // 前一天
                if(thread1 != null){
                    thread1.interrupt();
                }
                if(thread2 != null){
                    thread2.interrupt();
                }
                isFinish1 = false;
                isFinish2 = false;
                showProgressDialog();
                // MyTimeUtils.checkOption with "pre" turns the label text into the new day. The
                // label then becomes the source for currentDate, chooseDate and the presenter
                // call.
                tvDate.setText(MyTimeUtils.checkOption("pre", tvDate.getText().toString()));
                currentDate = tvDate.getText().toString();
                chooseDate = currentDate;
                MyLogUtil.e("onclick选择的时间" + chooseDate);
                mPresenter.onDateChange(tvDate.getText().toString());
                PreferencesUtils.putString("CURRENT_TIME", currentDate);
                break;
            case R.id.tv_date_add:  // 后一天
                if(thread1 != null){
                    thread1.interrupt();
                }
                if(thread2 != null){
                    thread2.interrupt();
                }
                isFinish1 = false;
                isFinish2 = false;
                // The flags are reset even when the label already shows today. In that case
                // nothing reloads and no dialog appears.
                if (!today.equals(tvDate.getText().toString())) {
                    showProgressDialog();
                    tvDate.setText(MyTimeUtils.checkOption("next", tvDate.getText().toString()));
                    currentDate = tvDate.getText().toString();
                    chooseDate = currentDate;
                    MyLogUtil.e("onclick选择的时间" + chooseDate);
                    mPresenter.onDateChange(tvDate.getText().toString());
                    PreferencesUtils.putString("CURRENT_TIME", currentDate);
                }
                break;
            case R.id.iv_title_share:
                ShareUtils.toShare(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * init温度折线布局外观效果
     */
    private void initDataStyle() {
        // Set up once per view: touch and drag are on, scaling is off on both axes, the right axis
        // and the legend are hidden, and the left axis gets a range and warning line chosen by
        // unit.
        temperatureChart.setExtraBottomOffset(5.0f);
        temperatureChart.setDrawGridBackground(false);
        // 隐藏描述
        temperatureChart.getDescription().setEnabled(false);
        temperatureChart.setNoDataText(getResources().getString(R.string.notempdate));
        // 是否可以手势操作偏移
        temperatureChart.setTouchEnabled(true);
        // 是否可以拖动
        temperatureChart.setDragEnabled(true);
        // 是否可以缩放
        temperatureChart.setScaleEnabled(true);
        // 设置Y轴是否可以缩放
        temperatureChart.setScaleYEnabled(false);
        //不设置,就是x轴和y轴分别按照各自的比率进行缩放,设置了,就是连动
        temperatureChart.setPinchZoom(true);
        // 设置x轴是否可以缩放
        temperatureChart.setScaleXEnabled(false);
        //设置右侧Y轴失效
        temperatureChart.getAxisRight().setEnabled(false);
        // A single typeface, loaded from assets, is shared by the legend, both axes and the limit
        // line.
        Typeface tf = Typeface.createFromAsset(mActivty.getAssets(), "OpenSans-Regular.ttf");

        Legend l = temperatureChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTypeface(tf);
        l.setTextSize(16f);
        l.setTextColor(getResources().getColor(R.color.text_gray));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        // The legend is styled but then disabled, so none of the settings above it show.
        l.setEnabled(false);
        XAxis xAxis = temperatureChart.getXAxis();
        xAxis.setAxisMinimum(0f);
        // With a minimum of 0 and a granularity of 1, labels fall only on whole half-hour values.
        xAxis.setGranularity(1f);
        //设置x轴的数据
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            public int getDecimalDigits() {
                return 0;
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The whole part of x picks the label, and modulo 49 wraps larger values. The
                // closing point at x = 48.1 gives index 48, which is "24:00".
                return xVals.get((int) value % xVals.size());
            }

        });
        xAxis.setTypeface(tf);
        xAxis.setLabelCount(10);                   // 标签显示数
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(R.color.text_gray));
        xAxis.setDrawGridLines(true);               // 是否绘制网格线
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(30f, 5f, 0);
        //获取左边的轴线
        YAxis leftAxis = temperatureChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(getResources().getColor(R.color.text_gray));
        //这里不能用固定值，后面的y轴label根据温度度数改变
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
        // Twelve forced labels split the range into 11 steps: 34 to 45 gives steps of 1.0 in
        // Celsius, and 93.6 to 108 gives steps of about 1.31 in Fahrenheit.
        leftAxis.setLabelCount(12, true); //y轴线数
        leftAxis.enableGridDashedLine(10f, 5f, 0);
        if (tempuint.equals(getResources().getString(R.string.fahrenheit))) {
            leftAxis.setAxisMinValue(93.6f);
            leftAxis.setAxisMaxValue(108f);
            //预警提示线
            float hightempwarnline = getHighWarn();
            // The Celsius warning value is mapped onto the Fahrenheit axis as c × 1.8 + 32. For
            // example, 37.5 becomes 99.5, and 99.5 is also the label text. The line sits 0.4
            // higher, where the presenter plots a reading of that value.
            float covertval = hightempwarnline * 1.8f + 32f;
            LimitLine ll1 = new LimitLine(covertval + 0.4f, covertval + "°F");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);
            ll1.setLineColor(getResources().getColor(R.color.red));
            ll1.setTypeface(tf);
            leftAxis.addLimitLine(ll1);
        } else {
            // The Celsius range is 34 to 45. Slots left at 29.7 and the placeholder value 29 both
            // fall below it.
            leftAxis.setAxisMaxValue(45f); //最大值为45度
            leftAxis.setAxisMinValue(34f); //最小值为34度
            //预警提示线
            float hightempwarnline = getHighWarn();
            // In Celsius the line sits exactly at the warning value, labelled for example
            // "37.5°C".
            LimitLine ll1 = new LimitLine(hightempwarnline, hightempwarnline + "°C");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);
            ll1.setLineColor(getResources().getColor(R.color.red));
            ll1.setTypeface(tf);
            leftAxis.addLimitLine(ll1);
        }
    }

    /**
     * 显示预警温度 C
     */
    private float getHighWarn() {
        // Warning threshold in Celsius from the TempModel singleton. The Fahrenheit branch
        // converts it before drawing.
        return TempModel.getInstance().getHighWarn();
    }

    @Override
    public void setPresenter(DataContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so message 0 from the fill
     * threads is handled there rather than on the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) { //表示数据处理完毕

                // Skipped when the fragment is detached, because the steps below need resources
                // and views.
                if (!isAdded()) {
                    return;
                }

                eachyVals.clear();

                // 通过新的计算好的temperChartRecord来显示
                for (int i = 0; i < 48; i++) {
                    for (int j = 0; j < 30; j++) {
                        eachyVals.add(new Entry(j * 0.0333f + 0.0333f + i, chartRecordArrayList.get(i * 30 + j).getTemp()));
                    }
                }

                //数据更新完成刷新折线图数据集
                setChartDate();
                // At most 5 X units, which is 2.5 hours, are visible at once. The rest is reached
                // by dragging.
                temperatureChart.setVisibleXRangeMaximum(5);
                temperatureChart.invalidate();
                dismissProgressDialog();
            }
        }
    };

    /**
     * Set by setData. The date controls interrupt both of them and reset their flags before a new
     * load.
     */
    private Thread thread1, thread2;
    /**
     * 封装折线数据集
     */
    private void setData(List<ChartRecord> normalTempList2) {
        MyLogUtil.e("图表数据    " + chooseDate + "        " +  normalTempList2.size());
        // isShow becomes true when any reading is above 30. Otherwise the entries are cleared
        // below and the placeholder line is drawn.
        boolean isShow = false;
        if(normalTempList2 != null && normalTempList2.size() > 0){
            for(int i = 0; i < normalTempList2.size(); i++){
                if(normalTempList2.get(i).getTemp() > 30){
                    isShow = true;
                    break;
                }
            }
            tvTempDay.setText(getHighestWarn(normalTempList2));  // 每日最高体温
            eachyVals.clear();

            // Every slot is reset to 29.7, below the 30 cutoff, so slots without a matching
            // reading end up below both axis minimums.
            for (ChartRecord recordFiexd : chartRecordArrayList) {
                recordFiexd.setTemp(29.7f);
            }

            // Two threads split the slots into halves, 0–719 and 720–1439. Each thread scans every
            // reading for each of its slots and copies a matching reading above 30, and each
            // writes only to its own half.
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = chartRecordArrayList.size();
                    for(int i = 0; i < size /2; i++){
                        ChartRecord chartRecord = chartRecordArrayList.get(i);
                        for (ChartRecord tempRecord : normalTempList2) {
                            if(chartRecord.getX().equals(tempRecord.getX()) && tempRecord.getTemp() > 30){
                                chartRecord.setTemp(tempRecord.getTemp());
                            }
                        }
                    }
                    // Whichever thread sees both flags set posts message 0, and the handler then
                    // rebuilds the entries from the filled slots.
                    isFinish1 = true;
                    MyLogUtil.e("线程1结束");
                    if(isFinish1 && isFinish2){
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            thread1.start();

             thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = chartRecordArrayList.size();
                    for(int i = size /2; i < size; i++){
                        ChartRecord chartRecord = chartRecordArrayList.get(i);
                        for (ChartRecord tempRecord : normalTempList2) {
                            if(chartRecord.getX().equals(tempRecord.getX()) && tempRecord.getTemp() > 30){
                                chartRecord.setTemp(tempRecord.getTemp());
                            }
                        }
                    }
                    isFinish2 = true;
                    MyLogUtil.e("线程2结束");
                    if(isFinish1 && isFinish2){
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            thread2.start();
        } else {
            eachyVals.clear();
            tvTempDay.setText("--.--");
        }
        if (!isShow) {
            eachyVals.clear();
        }
        // Runs before the threads finish, so the chart first gets the placeholder from the cleared
        // list. The handler replaces it later.
        setChartDate();
    }

    /**
     * Finish flags for the two fill threads. The date controls reset them to false before each new
     * load.
     */
    private boolean isFinish1 = false, isFinish2 = false;

    /**
     * Fills the minute slots from one day's readings and its neighbour-day lists, then builds the
     * entries, all on the calling thread.
     */
    private void set3Datatest(List<ChartRecord> normalTempList1, List<ChartRecord> normalTempList2, List<ChartRecord> normalTempList3) {
        boolean isShow = false;
        if (normalTempList2 != null && normalTempList2.size() > 0) {
            for(int i = 0; i < normalTempList2.size(); i++){
                if(normalTempList2.get(i).getTemp() > 30){
                    isShow = true;
                    break;
                }
            }
            // The highest value is taken from normalTempList2 before the neighbour lists are
            // merged in, so it covers only that list.
            tvTempDay.setText(getHighestWarn(normalTempList2));  // 每日最高体温
            eachyVals.clear();

            for (ChartRecord recordFiexd : chartRecordArrayList) {
                recordFiexd.setTemp(29.7f);
            }
            // The neighbour lists are added to the caller's own normalTempList2, the previous list
            // at the front and the next list at the end. invalidateChart3Section later reads this
            // enlarged list.
            normalTempList2.addAll(0, normalTempList1);
            normalTempList2.addAll(normalTempList3);
            ChartRecord norChartRecord;
            int compareTo;
            int start;
            int end;
            int middle;
            ChartRecord tempRecord;
            // 二分查找与每分钟时间点对应的温度记录
            for (ChartRecord chartRecord : chartRecordArrayList) {
                start = 0;
                middle = 0;
                end = normalTempList2.size() - 1;
                while (start <= end) {
                    middle = (start + end) / 2;
                    norChartRecord = normalTempList2.get(middle);
                    compareTo = norChartRecord.getX().compareTo(chartRecord.getX());
                    if (compareTo == 0) {
                        break;
                    } else if(compareTo > 0) {
                        end = middle - 1;
                    } else {
                        start = middle + 1;
                    }
                }
                // If the loop ends without an exact match, the record at the last probed middle
                // is not used. A matching record's temperature is used when it is above 30.
                tempRecord = normalTempList2.get(middle);
                if (tempRecord.getX().equals(chartRecord.getX()) && tempRecord.getTemp() > 30) {
                    chartRecord.setTemp(tempRecord.getTemp());
                }
            }

            // 通过新的计算好的temperChartRecord来显示
            for (int i = 0; i < 48; i++) {
                for (int j = 0; j < 30; j++) {
                    eachyVals.add(new Entry(0.0333f + j * 0.0333f + i, chartRecordArrayList.get(i * 30 + j).getTemp()));
                }
            }
        MyLogUtil.i(eachyVals.size() + "");
        } else {
            eachyVals.clear();
            tvTempDay.setText("--.--");
        }
        if (!isShow) {
            eachyVals.clear();
        }
        setChartDate();
        // The dialog is dismissed here because all of this work ran on the calling thread.
        dismissProgressDialog();
    }

    /**
     * 折线数据集填充
     */
    private void setChartDate() {
        // With no entries, a placeholder of 144 points at 29 is drawn, three per half hour at +0,
        // +0.33 and +0.66. The value 29 is below both axis minimums, 34 and 93.6.
        if (eachyVals.size() == 0) {
            for (int i = 0; i < 48; i++) {
                eachyVals.add(new Entry(i + 0.0f, 29f));
                eachyVals.add(new Entry(i + 0.33f, 29f));
                eachyVals.add(new Entry(i + 0.66f, 29f));
            }
        }
        if (eachyVals.size() > 0) {
            // Each call appends a point at x = 48.1, y = 0, past the last minute entry at about
            // 47.98, so the axis reaches the "24:00" label. Callers must clear eachyVals before
            // rebuilding it, or these points accumulate.
            eachyVals.add(new Entry(48.1f, 0f));  //在最后添加一个点
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // A single data set with an empty label, drawn pink with a fill, and with no circles,
            // values or highlight.
            LineDataSet setstyle = new LineDataSet(eachyVals, "");
            setstyle.setColor(getResources().getColor(R.color.char_fill_pink));
            setstyle.setCircleColorHole(getResources().getColor(R.color.char_fill_pink));
            setstyle.setFillDrawable(getResources().getDrawable(R.drawable.char_fill_pink));
            setstyle.setLineWidth(.3f); // 线宽
            setstyle.setAxisDependency(YAxis.AxisDependency.LEFT);
            setstyle.setCircleColor(getResources().getColor(R.color.char_fill_pink)); // 圆点颜色
            setstyle.setCircleSize(2.2f);  // 圆点大小
            setstyle.setHighLightColor(Color.WHITE);  // 点击时十字线颜色
            setstyle.setDrawValues(false);
            setstyle.setDrawFilled(true);
            setstyle.setHighlightEnabled(false); //隐藏垂直十字线
            setstyle.setDrawCircles(false); //是否绘制点
            setstyle.setDrawCircleHole(true);
            dataSets.add(setstyle);
            LineData data = new LineData(dataSets);
            data.setValueTextColor(Color.GRAY);
            data.setValueTextSize(9f);
            temperatureChart.setData(data);
        }
    }

    /**
     * Holds 1440 slots at index hour × 60 + minute, so "13:45" sits at 825. Chart code reads index
     * i × 30 + j, so 825 is i = 27, j = 15.
     */
    ArrayList<ChartRecord> chartRecordArrayList;

    /**
     * Builds the slots in time order from "00:00" to "23:59", each set to 29.7. Readings match a
     * slot only if their getX is exactly this "HH:mm" text.
     */
    private void initChartRecordList() {
        if (chartRecordArrayList == null) {

            chartRecordArrayList = new ArrayList<>();
        } else {
            chartRecordArrayList.clear();
        }
        for (int i = 0; i < 24; i++) {
            String hourStr;
            if (i < 10) {
                hourStr = "0" + i;
            } else {
                hourStr = "" + i;
            }
            for (int j = 0; j < 60; j++) {
                String minStr;
                if (j < 10) {
                    minStr = "0" + j;
                } else {
                    minStr = "" + j;
                }
                ChartRecord ca = new ChartRecord();
                ca.setTemp(29.7f);
                ca.setX(hourStr + ":" + minStr);
                chartRecordArrayList.add(ca);
            }
        }
    }

    /**
     * 根据温度列表获取最高温度
     *
     * @param normalTempList 正常温度列表
     * @return 最高温度
     */
    private String getHighestWarn(List<ChartRecord> normalTempList) {
        // Starts at 0, so an empty list, or readings all at or below 0, gives "--.--". Otherwise
        // the float's default text is returned, for example "37.5".
        float higher = 0f;
        for (ChartRecord charRecord : normalTempList) {
            if (charRecord.getTemp() > higher) {
                higher = charRecord.getTemp();
            }
        }
        return higher == 0f ? "--.--" : higher + "";
    }

    /**
     * 获取服务器数据
     *
     */
    @Override
    public void getServiceDate() {
        // With no cached user no request is made, and a shown dialog stays up.
        FamilyUserBean familyUserBean = FamilyUserCache.getInstance().getLastUser();
        if (familyUserBean != null) {
            // The answer belongs to the day asked for, even if another day is chosen meanwhile.
            final String requestDate = chooseDate;
            // Asks for the day starting at "yyyy-MM-dd 00:00:00" for the cached user's id.
            HttpService.getInstance().tempDownload(familyUserBean.getId(), requestDate + " 00:00:00", new NetworkListCallback<DownloadUserTempBean>() {
                @Override
                public void onResponse(List<DownloadUserTempBean> response, ResponseCommonParamsBean responseCommonParams) {
                    MyLogUtil.e("DownloadUserTempBean数量    " + (response == null ? "null" : response.size() + ""));
                    // The answer is dropped if the fragment is detached or its view is gone,
                    // because the branches below touch views.
                    if (!isAdded() || getView() == null) {
                        return;
                    }
                    if (response != null && response.size() > 0) {
                        // Only the first response element's list is used.
                        List<String> tempList = response.get(0).getTempList();
                        if (tempList != null) {
                            for (int i = 0; i < tempList.size(); i++) {
                                MyLogUtil.e(tempList.get(i));
                            }
                            MyLogUtil.e("网络数据" + tempList.size());
                        }
                        // An empty list resets the chart to the placeholder, clears the highest
                        // reading and closes the dialog, the same as an empty response.
                        if (tempList == null || tempList.size() == 0) {
                            eachyVals.clear();
                            setChartDate();
                            temperatureChart.setVisibleXRangeMaximum(5);
                            temperatureChart.invalidate();
                            tvTempDay.setText("--.--");
                            dismissProgressDialog();
                        } else { //存在数据
                            // The raw strings go to the presenter together with the day they were
                            // requested for.
                            mPresenter.getServiceData(requestDate, tempList);
                        }

                    } else {
                        eachyVals.clear();
                        setChartDate();
                        temperatureChart.setVisibleXRangeMaximum(5);
                        temperatureChart.invalidate();
                        tvTempDay.setText("--.--");
                        dismissProgressDialog();
                    }

                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                    // On any error the dialog is only dismissed, so the chart keeps whatever it
                    // showed before.
                    dismissProgressDialog();
                    MyLogUtil.i("网络数据出错       " + responseCommonParamsBean.getErrorStr());
                }

                @Override
                public void onErrorNetwork(String TAG) {
                    dismissProgressDialog();
                    MyLogUtil.i("" + TAG);
                }
            });
        }
    }

    /**
     * 服务器数据处理后显示
     *
     * @param normalTempList1 前一天温度列表
     * @param normalTempList2 当天温度列表
     * @param normalTempList3 后一天温度列表
     */
    @Override
    public void invalidateChart3Section(List<ChartRecord> normalTempList1, List<ChartRecord> normalTempList2, List<ChartRecord> normalTempList3) {
        // Draws first, then limits the view to 2.5 hours and scrolls it to the current hour when
        // the list holds a reading in that hour.
        set3Datatest(normalTempList1, normalTempList2, normalTempList3);
        temperatureChart.setVisibleXRangeMaximum(5);
        if (normalTempList2 != null && normalTempList2.size() > 0) {
            // hour ends up as the current hour's two-digit text when any record's x starts with
            // it, and stays null otherwise. Because set3Datatest merged the neighbour lists into
            // normalTempList2, their records are checked too.
            String hour = null;
            int i1 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String substring;
            for (ChartRecord re : normalTempList2) {
                substring = re.getX().substring(0, 2);
                MyLogUtil.e(substring);
                if (i1 < 10) {
                    if (substring.equals("0" + i1)) {
                        hour = substring;
                    }
                } else {
                    if (substring.equals("" + i1)) {
                        hour = substring;
                    }
                }

            }
            int iHour = 0;
            // Null or "00" leaves iHour at 0. X is in half hours, so hour 14 scrolls to x = 28,
            // the "14:00" label.
            if (hour != null && !hour.equals("00")) {
                iHour = Integer.parseInt(hour);
            }
            temperatureChart.moveViewToX(iHour * 2);
        }
        temperatureChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogUtil.e("onResume选择的时间" + chooseDate);
        // Each resume asks the presenter to refresh chooseDate, so returning from the details
        // screen shows the day that was chosen, not today.
        mPresenter.refreshTemp(chooseDate);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the presenter's timer while paused. It pairs with refreshTemp in onResume.
        mPresenter.removeTimer();
    }

    public void showProgressDialog() {
        String loadingStr = "";
        try {
            // getResources throws when the fragment is not attached. The catch leaves the message
            // empty, and the overload then skips showing the dialog.
            loadingStr = getResources().getString(R.string.loding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(loadingStr);
    }

    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Shown only when it is not already up and the activity is alive. Back cancels it, but
        // touches outside do not.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(true);
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismissed only while the activity is alive, which matches the guard used when
            // showing it.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Y labels use one decimal with grouping. In Fahrenheit each grid value is shown 0.4 lower, so
     * 99.9 is shown as "99.5", which agrees with the limit line's text.
     */
    public class MyYAxisValueFormatter implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            if (tempuint.equals(getResources().getString(R.string.fahrenheit))) {
                return mFormat.format(value - 0.4f);
            } else {
                return mFormat.format(value);
            }

        }

        public int getDecimalDigits() {
            return 0;
        }
    }

}
