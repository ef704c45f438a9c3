/*
 * Shows one family member's blood pressure for a chosen month as a line chart of daily systolic,
 * diastolic and heart-rate averages, with a summary header and a list of readings below it. The
 * presenter drives the data. mPresenter.start() runs on every resume, a month pick sends that
 * month's bounds to onDateChange, and a newly picked family member goes to onUserChange. Results
 * come back through refreshData, which rebuilds the chart and then fills the shared record list
 * and the header from the last day group. Tapping a chart point switches the list and header to
 * the group whose day-of-month matches the tapped x value.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodpressure.Constant;
import com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist.BloodPressureRecordListActivity;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.util.ShareUtils;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

/**
 * Acts both as the contract's view and as the chart's selection listener. The day-of-month of each
 * group's createTime is the x coordinate used by the data points, the padding points and the tap
 * lookup.
 */
public class BloodPressureChartFragment extends BaseFragment implements BloodPressureChartContract.View, OnChartValueSelectedListener {

    /**
     * Replaced by a brand-new LineChart each time initChartView runs, so any reference to a
     * previous chart does not carry over a refresh.
     */
    LineChart mChart;
    private TextView monthTv;
    private TextView staturTv;
    private TextView systolicTv;
    private TextView diastolicTv;
    private TextView heartTv;
    private BloodPressureChartContract.Presenter mPresenter;
    /**
     * Holds the last group list passed to refreshData. onValueSelected searches it, and
     * refreshData stores it before the chart that can be tapped is built.
     */
    private List<BloodPressureMonthBean> monthList;
    private LinearLayout mChartRoot;
    /**
     * The member whose data is shown. It is passed to the picker and the record list, and
     * onUserChange compares against it to decide whether the presenter must reload.
     */
    private FamilyUserBean userBean;
    private static final int REQUEST_CODE_FAMILY_USER=1;
    /**
     * The pattern ends with a space, so with " ▼" appended the year sits at indexes 0-3 and the
     * month at 5-6, which is where showMonthPicker's substring parsing reads them.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM ");
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * This same instance is given to the adapter, so updates clear and refill it in place and then
     * notify the wrapper, rather than assigning a new list.
     */
    private ArrayList<BloodPressureBean>list=new ArrayList<>();
    /**
     * This wrapper is the adapter attached to the RecyclerView, so change notifications go to it;
     * it puts the summary header before the records.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Yields the day of month as "01" to "31"; parsed to an int, it becomes the chart's x
     * coordinate.
     */
    private SimpleDateFormat daySdf=new SimpleDateFormat("dd");
    public BloodPressureChartFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments; the presenter is attached afterwards through setPresenter.
     */
    public static BloodPressureChartFragment newInstance() {
        BloodPressureChartFragment fragment = new BloodPressureChartFragment();
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bloodpressure_chart;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.blood_pressure_record;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void initView(View mRootView) {
        StatusBarCompat.compat(mContext, 0xFF000000);
        // Opens the family-member picker with the current member and the pressure type; the choice
        // returns through onActivityResult under REQUEST_CODE_FAMILY_USER.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SelectFamilyUserActivity.class);
                intent.putExtra("FamilyUserBean",userBean);
                intent.putExtra("FamilyUserBean_TYPE",FamilyUserCache.TYPE_PRESSURE);
                startActivityForResult(intent,REQUEST_CODE_FAMILY_USER);
            }
        });
        mRootView.findViewById(R.id.iv_bloodpressure_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.toShare(getActivity());
            }
        });
        monthTv = (TextView) mRootView.findViewById(R.id.tv_bloodpressure_chart_month);
        // The initial label is the current year and month in the sdf form, so the first picker
        // opening can preselect it by parsing the text.
        String month = sdf.format(new Date(System.currentTimeMillis()))  + " ▼";
        monthTv.setText(month);
        monthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPicker();
            }
        });
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_bloodpressure_chart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        BloodPressureBean bean=new BloodPressureBean();
        bean.setCreateTime(System.currentTimeMillis());
        bean.setId(1);
        bean.setDiastolic(90);
        bean.setSystolic(120);
        bean.setHeartRate(60);
        // The adapter reads the shared list, which stays empty until refreshData or a chart tap
        // fills it.
        mAdapter=new RecyclerViewAdapter(mContext,list);
        // Must run before setAdapter, because it creates the wrapper being attached. It also
        // creates the header text views that refreshAverage writes to.
        initHeaderAndFooter();
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // The container that initChartView empties and refills with a new chart on every refresh.
        mChartRoot = (LinearLayout) mRootView.findViewById(R.id.ll_bloodpressure_mpchart_bg);
    }

    private void initHeaderAndFooter() {
        mHeaderAndFooterWrapper=new HeaderAndFooterWrapper(mAdapter);
        // Inflated with no parent, because the wrapper takes ownership of the header view.
        View headerView= LayoutInflater.from(mContext).inflate(R.layout.layout_head_bloodpressure_chart,null);
        initHeaderView(headerView);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
    }

    private void initHeaderView(View headerView) {
        // "More" opens the full record list for the current member; userBean stays null until the
        // presenter or the picker supplies one.
        headerView.findViewById(R.id.tv_head_bloodpressure_chart_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, BloodPressureRecordListActivity.class);
                intent.putExtra("FamilyUserBean",userBean);
                startActivity(intent);
            }
        });
        // These four header views are the only targets of refreshAverage, so they must be bound
        // before any data arrives.
        staturTv= (TextView) headerView.findViewById(R.id.tv_head_bloodpressure_chart_status);
        systolicTv= (TextView) headerView.findViewById(R.id.tv_head_bloodpressure_chart_systolic);
        diastolicTv= (TextView) headerView.findViewById(R.id.tv_head_bloodpressure_chart_diastolic);
        heartTv= (TextView) headerView.findViewById(R.id.tv_head_bloodpressure_chart_heart);
    }


    /**
     * Opens a year-month picker preselected from the label. A pick turns into a start and end Date
     * for the presenter and a new label. Nothing happens once the fragment is detached and
     * getActivity() returns null.
     */
    private void showMonthPicker() {
        if (getActivity() != null) {
            DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
            picker.setTitleText(getResources().getString(R.string.month_check));
            // Years run from 2017 to the current year, and setMaxDateToday keeps months after
            // today out of reach.
            picker.setRange(2017, Calendar.getInstance().get(Calendar.YEAR));//年份范围
            picker.setMaxDateToday();
            if (TextUtils.isEmpty(monthTv.getText())) {
                // Calendar.MONTH is zero-based, so +1 gives the picker's one-based month, for
                // example index 4 becomes 5.
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
            } else {
                String monthStr = monthTv.getText().toString();
                try {
                    // Reads the year from characters 0-3 and the month from 5-6. A label in
                    // another layout fails here and drops to the catch.
                    picker.setSelectedItem(Integer.valueOf(monthStr.substring(0, 4)), Integer.valueOf(monthStr.substring(5, 7)));//当前年月
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback preselects today, using the three-argument form with the day of
                    // month.
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));//当前年月
                }
            }
            picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                @Override
                public void onDatePicked(String year, String month) {
                    // The new label is built from the localized year and month suffixes, so after
                    // a pick it no longer has the initial sdf layout.
                    String monthStr = year + getResources().getString(R.string.datayear) + month + getResources().getString(R.string.datamonth) + " ▼";
                    Calendar calendar = Calendar.getInstance();
                    // The start is day 1 at 00:00:00 of the chosen month; month-1 converts to
                    // Calendar's zero-based index, so month "3" becomes index 2.
                    calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date startDate = calendar.getTime();
                    // The end is the first moment of the following month. December (index 11)
                    // rolls to January, index 0, of year+1; any other month uses the next index in
                    // the same year. MILLISECOND stays 0 because set(y, m, d, h, min, s) does not
                    // touch it.
                    if (Integer.parseInt(month) - 1 == 11) {
                        calendar.set(Integer.parseInt(year) + 1, 0, 1, 0, 0, 0);
                    } else {
                        calendar.set(Integer.parseInt(year), Integer.parseInt(month), 1, 0, 0, 0);
                    }
                    Date endDate = calendar.getTime();

                    // The presenter is asked to reload for the new range before the label changes;
                    // results arrive later through refreshData.
                    mPresenter.onDateChange(startDate, endDate);
                    monthTv.setText(monthStr);
                }
            });
            picker.show();
        }
    }


    @Override
    public void setPresenter(BloodPressureChartContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so data reloads after returning from the picker or the record
        // list. setPresenter must therefore be called before the first resume.
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the family-member request is handled, and only a RESULT_OK carrying the chosen bean
        // is used.
        switch (requestCode) {
            case REQUEST_CODE_FAMILY_USER:
                if (resultCode==Activity.RESULT_OK){
                    FamilyUserBean userBean =data.getParcelableExtra("FamilyUserBean");
                    onUserChange(userBean);
                }

            default:
                break;
        }
    }
    /**
     * A null bean is ignored. The nickname is always shown, but the presenter reloads only when
     * the bean differs by equals from the current one. userBean is reassigned after that check, so
     * the comparison is made against the previous member.
     */
    private void onUserChange(FamilyUserBean bean) {
        if (bean!=null){
            rightTv.setText(bean.getNickname());
            if (!bean.equals(userBean)){
                mPresenter.onUserChange(bean);
            }
            userBean=bean;
        }
    }

    @Override
    public void refreshData(List<BloodPressureMonthBean> list) {
        this.monthList = list;
        initChartView();
        refreshChart(list);
        if (list!=null&&list.size()!=0){
            // The last group in the list is the one shown by default; a chart tap can later swap
            // it.
            List<BloodPressureBean>list1= list.get(list.size()-1).getList();
            this.list.clear();
            this.list.addAll(list1);

            // Normal flags are set before the notification, so rows bind with them already
            // applied.
            checkUser(list1);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            refreshAverage(list.get(list.size()-1));
        }else{
            // With no groups, the records are cleared and refreshAverage(null) shows dashes in
            // neutral gray.
            List<BloodPressureBean>data=new ArrayList<>();
            this.list.clear();
            this.list.addAll(data);
            checkUser(data);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            refreshAverage(null);
        }

    }

    /**
     * Marks a reading normal when systolic is 90-140, diastolic 60-90 and heart rate 60-100, all
     * inclusive. For example, 120/80/72 is flagged, while systolic 150 is not. The flag is only
     * ever set to true, so a reading outside the ranges keeps whatever flag it already had.
     */
    private void checkUser(List<BloodPressureBean> list1) {
        for (BloodPressureBean userBean:list1){
            if (userBean.getSystolic()<=140&&userBean.getSystolic()>=90
                    &&userBean.getDiastolic()<=90&&userBean.getDiastolic()>=60
                    &&userBean.getHeartRate()<=100&&userBean.getHeartRate()>=60){
                userBean.setNormal(true);
            }
        }
    }

    @Override
    public void showLogin() {
        // Opens the registration/login flow from the hosting activity.
        getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
    }

    @Override
    public void showLoadDataError(String error) {
        ToastUtils.showLong(error);
    }

    @Override
    public void setFamliyUser(FamilyUserBean mUserBean) {
        userBean=mUserBean;
        rightTv.setText(mUserBean.getNickname());
    }

    @Override
    public void finish() {
        // Closes the host activity, not just this fragment.
        mContext.finish();
    }

    private void initChartView() {
        // Any previous chart is removed, and the new one's getData() starts null, so refreshChart
        // then takes its branch that creates new data sets.
        mChartRoot.removeAllViews();
        mChart = new LineChart(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mChart.setLayoutParams(lp);
        mChartRoot.addView(mChart);
        mChart.setOnChartValueSelectedListener(this);
        // no description text
        mChart.getDescription().setEnabled(false);
        mChart.setNoDataText(getResources().getString(R.string.no_more_data));
        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        // Dragging is on and scaling is off, so together with the seven-day visible range the
        // month is viewed by scrolling sideways.
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(Color.WHITE);

        // The legend font is loaded from the app's assets each time the chart is rebuilt.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");

        Legend l;
        l = mChart.getLegend();
        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(11f);
        l.setTextColor(Color.rgb(153, 153, 153));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelRotationAngle(1f);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#4D4D4D"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Day numbers are drawn under the plot with no grid or axis line.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // The fixed 30-230 range holds all three measures on one scale; both data sets and padding
        // points use this left axis.
        leftAxis.setAxisMaximum(230f);
        leftAxis.setAxisMinimum(30f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = mChart.getAxisRight();
        // The right axis is hidden because every data set depends on the left axis.
        rightAxis.setEnabled(false);

    }

    /**
     * These entry lists are reused across refreshes; refreshChart clears them before adding the
     * new points.
     */
    private ArrayList<Entry> yValsSystolic = new ArrayList<Entry>();
    private ArrayList<Entry> yValsDiastolic = new ArrayList<Entry>();
    private ArrayList<Entry> yValsHeart = new ArrayList<Entry>();
    /**
     * Padding entries at y=29 that widen the x range when there are few groups; setBeforeAndAfter
     * fills them.
     */
    private ArrayList<Entry> beforeLine = new ArrayList<>();
    private ArrayList<Entry> afterLine = new ArrayList<>();
    /**
     * Reads the first and last groups' day numbers and adds padding days so a short span still
     * covers about a week. Padding goes before the first day, after the last day, or both,
     * depending on where the span sits in the month.
     */
    private void setBeforeAndAfter(List<BloodPressureMonthBean> list) {
        BloodPressureMonthBean fristMonthBean= list.get(0);
        BloodPressureMonthBean lastMonthBean= list.get(list.size()-1);
        String fristdayStr=daySdf.format(new Date(fristMonthBean.getCreateTime()));
        int fristDayInt=Integer.parseInt(fristdayStr);
        String lastdayStr=daySdf.format(new Date(lastMonthBean.getCreateTime()));
        int lastDayInt=Integer.parseInt(lastdayStr);
        // The span in days between the first and last group; only spans of 0 to 5 get padding, and
        // anything else adds none.
        int count=lastDayInt-fristDayInt;
        // padding points below the axis minimum so that few days still span a wider x range
        int value=29;
        switch (count){
            case 0:
                // For example, first and last day 10 adds days 7, 8, 9 and 11, 12, 13, giving x
                // from 7 to 13. For a single day of 2, days 3 to 8 follow it. For day 28, days 22
                // to 27 precede it.
                if (fristDayInt>3&&lastDayInt<28){
                    beforeLine.add(new Entry(fristDayInt-3, value));
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    break;
                }else if (fristDayInt<=3){
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    afterLine.add(new Entry(lastDayInt+4, value));
                    afterLine.add(new Entry(lastDayInt+5, value));
                    afterLine.add(new Entry(lastDayInt+6, value));
                    break;
                }else{
                    beforeLine.add(new Entry(fristDayInt-6, value));
                    beforeLine.add(new Entry(fristDayInt-5, value));
                    beforeLine.add(new Entry(fristDayInt-4, value));
                    beforeLine.add(new Entry(fristDayInt-3, value));
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    break;
                }
            case 1:
                // For example, days 10 and 11 get 8 and 9 before and 12, 13, 14 after, which
                // covers 8 to 14.
                if (fristDayInt>2&&lastDayInt<28){
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    break;
                }else if (fristDayInt<=2){
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    afterLine.add(new Entry(lastDayInt+4, value));
                    afterLine.add(new Entry(lastDayInt+5, value));
                    break;
                }else{
                    beforeLine.add(new Entry(fristDayInt-5, value));
                    beforeLine.add(new Entry(fristDayInt-4, value));
                    beforeLine.add(new Entry(fristDayInt-3, value));
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    break;
                }
            case 2:
                // For example, days 10 to 12 get 8 and 9 before and 13 and 14 after, covering 8 to
                // 14.
                if (fristDayInt>2&&lastDayInt<29){
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    break;
                }else if (fristDayInt<=2){
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    afterLine.add(new Entry(lastDayInt+4, value));
                    break;
                }else{
                    beforeLine.add(new Entry(fristDayInt-4, value));
                    beforeLine.add(new Entry(fristDayInt-3, value));
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    break;
                }
            case 3:
                // For example, days 10 to 13 get 9 before and 14 and 15 after, covering 9 to 15.
                if (fristDayInt>1&&lastDayInt<29){
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    break;
                }else if (fristDayInt<=2){
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    afterLine.add(new Entry(lastDayInt+3, value));
                    break;
                }else{
                    beforeLine.add(new Entry(fristDayInt-3, value));
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    break;
                }
            case 4:
                // For example, days 10 to 14 get 9 before and 15 after, covering 9 to 15.
                if (fristDayInt>1&&lastDayInt<30){
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    afterLine.add(new Entry(lastDayInt+1, value));
                    break;
                }else if (fristDayInt<=1){
                    afterLine.add(new Entry(lastDayInt+1, value));
                    afterLine.add(new Entry(lastDayInt+2, value));
                    break;
                }else{
                    beforeLine.add(new Entry(fristDayInt-2, value));
                    beforeLine.add(new Entry(fristDayInt-1, value));
                    break;
                }
            case 5:
                // With a six-day span, at most one point is added on each side: after the last day
                // when the span starts on day 1, and before the first day when it ends on day 30.
                if (fristDayInt==1){
                    afterLine.add(new Entry(lastDayInt+1, value));
                }
                if (lastDayInt==30){
                    beforeLine.add(new Entry(fristDayInt-1, value));
                }
                break;
        }
    }
    /**
     * Turns each group into three entries at its day of month: systolic, diastolic and heart-rate
     * averages. It then either updates the existing data sets or builds five new ones with padding
     * on both sides, and limits the view to seven days.
     */
    private void refreshChart(List<BloodPressureMonthBean> list) {
        int count=list.size();
        yValsSystolic.clear();
        yValsDiastolic.clear();
        yValsHeart.clear();

        if (list!=null&&list.size()!=0) {
            // Padding is added only for fewer than 7 groups. Either way the padding lists are
            // cleared first, so points from a previous month never linger.
            if (count<7) {
                beforeLine.clear();
                afterLine.clear();
                setBeforeAndAfter(list);
            }else{
                beforeLine.clear();
                afterLine.clear();
            }
            for (int i = 0; i < count; i++) {
                BloodPressureMonthBean monthBean = list.get(i);
                String dayStr=daySdf.format(new Date(monthBean.getCreateTime()));
                // The day of month becomes x, so two groups falling on the same day number would
                // share an x position.
                int dayInt=Integer.parseInt(dayStr);
                yValsSystolic.add(new Entry(dayInt, monthBean.getSystolicAverage()));
                yValsDiastolic.add(new Entry(dayInt,
                        monthBean.getDiastolicAverage()));
                yValsHeart.add(new Entry(dayInt, monthBean.getHeartRateAverage()));
            }
            LineDataSet set1;
            LineDataSet set2;
            LineDataSet set3;
            LineDataSet beforeSet;
            LineDataSet afterSet;
            // Existing data holds five sets ordered before, systolic, diastolic, heart, after.
            // With more than four sets the measures therefore sit at indexes 1-3; with four or
            // fewer they are read from 0-2.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {
                if (mChart.getData().getDataSetCount()<=4){
                    set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                    set2 = (LineDataSet) mChart.getData().getDataSetByIndex(1);
                    set3 = (LineDataSet) mChart.getData().getDataSetByIndex(2);
                }else{
                    set1 = (LineDataSet) mChart.getData().getDataSetByIndex(1);
                    set2 = (LineDataSet) mChart.getData().getDataSetByIndex(2);
                    set3 = (LineDataSet) mChart.getData().getDataSetByIndex(3);
                }

                set1.setValues(yValsSystolic);
                set2.setValues(yValsDiastolic);
                set3.setValues(yValsHeart);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();

            } else {
                // create a dataset and give it a type
                set1 = new LineDataSet(yValsSystolic, getResources().getString(R.string.systolic));
                set2 = new LineDataSet(yValsDiastolic, getResources().getString(R.string.diastolic));
                set3 = new LineDataSet(yValsHeart, getResources().getString(R.string.heart));
                // The three measures share styling and differ only in line, circle and fill
                // colour; highlights use gray.
                initLineDataSet(set1, 0xfffd425d, 0xfffd425d, 0xfffd425d, 0xff999999);
                initLineDataSet(set2, 0xffff9fd7, 0xffff9fd7, 0xffff9fd7, 0xff999999);
                initLineDataSet(set3, 0xffe7a5ff, 0xffe7a5ff, 0xffe7a5ff, 0xff999999);
                // The padding sets are drawn in white on the white chart background.
                beforeSet = new LineDataSet(beforeLine, "");
                beforeSet.setColor(0xffffffff);
                afterSet = new LineDataSet(afterLine, "");
                afterSet.setColor(0xffffffff);

                // create a data object with the datasets
                LineData data = new LineData(beforeSet,set1, set2, set3,afterSet);
                data.setValueTextColor(Color.WHITE);
                data.setValueTextSize(9f);

                // set data
                mChart.setData(data);
                mChart.setVisibleXRangeMaximum(7f);
                mChart.animateY(600);
            }
            // At most seven x units, meaning seven days, are visible at once; the rest is reached
            // by dragging.
            mChart.setVisibleXRangeMaximum(7f);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setLabelRotationAngle(1f);
        }else {
            // The chart itself stays empty and shows its no-data text.
            ToastUtils.showLong(getResources().getString(R.string.no_more_data));
        }
    }

    /**
     * Draws smooth cubic curves with hollow 3px circles on the left axis; values are not printed
     * at the points.
     */
    private void initLineDataSet(LineDataSet set1, int color, int circleColor, int fillColor, int highLightColor) {
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(color);
        set1.setCircleColor(circleColor);
        set1.setCircleColorHole(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(fillColor);
        set1.setDrawCircleHole(true);
        set1.setHighLightColor(highLightColor);
        set1.setDrawValues(false);
    }

    /**
     * With null it shows dashes in neutral gray. Otherwise it shows the three averages, and each
     * one is coloured with the theme colour when it falls outside the same ranges checkUser uses.
     */
    private void refreshAverage(BloodPressureMonthBean montBean) {
        if (montBean==null){
            staturTv.setText("--");
            systolicTv.setText("--");
            diastolicTv.setText("--");
            heartTv.setText("--");
            heartTv.setTextColor(Color.parseColor("#4D4D4D"));
            systolicTv.setTextColor(Color.parseColor("#4D4D4D"));
            diastolicTv.setTextColor(Color.parseColor("#4D4D4D"));
        }else{
            // The overall normal or abnormal label comes from Constant.isNarmal, separately from
            // the per-value colouring below.
            if (Constant.isNarmal(montBean)) {
                staturTv.setText(getResources().getString(R.string.normal));
            } else {
                staturTv.setText(getResources().getString(R.string.not_normal));
            }
            systolicTv.setText("" + montBean.getSystolicAverage());
            diastolicTv.setText("" + montBean.getDiastolicAverage());
            heartTv.setText("" + montBean.getHeartRateAverage());

            // For example, a heart-rate average of 105 is above 100 and is shown in the theme
            // colour, while 72 stays gray.
            if (montBean.getHeartRateAverage() <= 100 && montBean.getHeartRateAverage() >= 60) {
                heartTv.setTextColor(Color.parseColor("#4D4D4D"));
            } else {
                heartTv.setTextColor(mContext.getResources().getColor(R.color.theme));
            }
            if (montBean.getSystolicAverage() <= 140 && montBean.getSystolicAverage() >= 90) {
                systolicTv.setTextColor(Color.parseColor("#4D4D4D"));
            } else {
                systolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
            }
            if (montBean.getDiastolicAverage() <= 90 && montBean.getDiastolicAverage() >= 60) {
                diastolicTv.setTextColor(Color.parseColor("#4D4D4D"));
            } else {
                diastolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Centers the tapped point over 400 ms using the axis of the data set it belongs to.
        mChart.centerViewToAnimated(e.getX(), e.getY(), mChart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 400);
        int currentDayInt= (int) e.getX();
        // Finds the group whose day of month equals the tapped x value and shows its averages and
        // readings. A padding point matches no group and leaves the header and list as they were.
        for (BloodPressureMonthBean monthBean:monthList){
            String dayStr=daySdf.format(new Date(monthBean.getCreateTime()));
            if (currentDayInt==Integer.valueOf(dayStr)){
                refreshAverage(monthBean);
                List<BloodPressureBean>list=monthBean.getList();
                this.list.clear();
                this.list.addAll(list);
                checkUser(list);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                // Stops at the first match, so if two groups share a day number only the earlier
                // one is shown.
                break;
            }
        }
    }

    /**
     * Clearing the selection changes nothing, so the header and list keep the last selected day.
     */
    @Override
    public void onNothingSelected() {

    }
}
