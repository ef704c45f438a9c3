/*
 * Loads a family member's blood pressure readings for a date range and gives the view one entry
 * per calendar day, holding average values. start takes the member from FamilyUserCache and sets
 * the range from the first of the current month up to now. onUserChange and onDateChange replace
 * the member or the range and then reload. getData shows progress, sends the range as text to
 * HttpService and, on success, passes the list to transformDataMonth. That method groups readings
 * by day, averages each group and reverses the order before calling refreshData; the member and
 * range fields are shared by all three entry points.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodPressureChartPresenter implements BloodPressureChartContract.Presenter {
    private final String TAG = getClass().getSimpleName();
    private BloodPressureChartContract.View mView;
    private FamilyUserBean mUserBean;

    /**
     * sdfMonth keeps only year and month, so formatting then parsing gives midnight on the first
     * of the month; sdfDay does the same at day level and is used for grouping.
     */
    private SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM");
    private SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");

    private Date startTime;
    private Date endTime;

    private boolean frist = true;//首次加载数据标识

    public BloodPressureChartPresenter(BloodPressureChartContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mUserBean = FamilyUserCache.getInstance().getPressureUser();
        // With no cached member the view is left as it is, and no request is made until
        // onUserChange supplies one.
        if (mUserBean != null) {
            mView.setFamliyUser(mUserBean);
        }
        String nowTimeMonth = sdfMonth.format(new Date(System.currentTimeMillis()));
        try {
            // E.g. at 15:30 on the 18th, startTime becomes 00:00 on the 1st of that month in the
            // default time zone, and endTime becomes the current instant.
            startTime = sdfMonth.parse(nowTimeMonth);
            endTime = new Date(System.currentTimeMillis());
            if (mUserBean != null) {
                getData(mUserBean.getId());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUserChange(FamilyUserBean bean) {
        mUserBean = bean;
        getData(mUserBean.getId());
    }

    @Override
    public void onDateChange(Date startTime, Date endTime) {
        // A null bound keeps the old range and makes no request; a new range set while there is no
        // member is stored and used by the next load.
        if (startTime != null && endTime != null) {
            this.startTime = startTime;
            this.endTime = endTime;
            if (mUserBean != null) {
                getData(mUserBean.getId());
            }
        }
    }

    private void getData(int id) {
        mView.showProgress();
        // Both bounds are sent to the server as text in TimeUtils.DEFAULT_DATE_FORMAT.
        String start = TimeUtils.DEFAULT_DATE_FORMAT.format(startTime);
        String end = TimeUtils.DEFAULT_DATE_FORMAT.format(endTime);

        HttpService.getInstance()
                .tempBooldPressureList(id, start, end
                        , new NetworkListCallback<BloodPressureBean>() {
                            @Override
                            public void onResponse(List<BloodPressureBean> list, ResponseCommonParamsBean commonParams) {
                                // Progress is dismissed first in each callback, so the indicator
                                // does not stay up whatever the outcome.
                                mView.dismissProgress();
                                transformDataMonth(list);

                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                mView.dismissProgress();
                                // A login error sends the user to log in and closes this screen.
                                // Other server errors clear the chart, so data for the previous
                                // user or range is not left on screen, and show the error.
                                if (ErrorResponseUtil.checkLogin(commonParams)) {
                                    mView.showLogin();
                                    mView.finish();
                                } else {
                                    transformDataMonth(null);
                                    mView.showLoadDataError(commonParams.getErrorStr());
                                }
                            }

                            @Override
                            public void onErrorNetwork(String errorMsg) {
                                mView.dismissProgress();
                                mView.showLoadDataError(errorMsg);
                            }
                        });
    }

    /**
     * Readings are put into days only by comparing each one with the one before it, so they must
     * arrive ordered by time; the same day appearing twice with another day between them yields
     * two groups. E.g. readings at 08:00 and 20:00 on day 3 and at 09:00 on day 4 give two groups,
     * of sizes two and one.
     */
    private void transformDataMonth(List<BloodPressureBean> list) {
        List<BloodPressureMonthBean> resultList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // The first reading opens the first group; its day string becomes the running key, and
            // the group's createTime becomes midnight of that day.
            String temp = sdfDay.format(new Date(list.get(0).getCreateTime()));
            BloodPressureMonthBean monthBean_tmp = new BloodPressureMonthBean();
            try {
                monthBean_tmp.setCreateTime(sdfDay.parse(temp).getTime());
                monthBean_tmp.getList().add(list.get(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            resultList.add(monthBean_tmp);
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    BloodPressureBean bean = list.get(i);
                    String time_bean = sdfDay.format(new Date(bean.getCreateTime()));
                    if (time_bean.equals(temp)) {
                        monthBean_tmp.getList().add(bean);
                    } else {
                        monthBean_tmp = new BloodPressureMonthBean();
                        try {
                            monthBean_tmp.setCreateTime(sdfDay.parse(time_bean).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        monthBean_tmp.getList().add(bean);
                        temp = time_bean;
                        resultList.add(monthBean_tmp);
                    }
                }
            }
            // Each group holds at least one reading, so the divisions below never divide by zero;
            // integer division truncates, e.g. systolic values 121 and 124 average to 245 / 2 =
            // 122.
            for (BloodPressureMonthBean item : resultList) {
                int sys = 0;
                int dia = 0;
                int hea = 0;
                for (BloodPressureBean item1 : item.getList()) {
                    sys += item1.getSystolic();
                    dia += item1.getDiastolic();
                    hea += item1.getHeartRate();
                }
                sys = sys / item.getList().size();
                dia = dia / item.getList().size();
                hea = hea / item.getList().size();
                item.setSystolicAverage(sys);
                item.setDiastolicAverage(dia);
                item.setHeartRateAverage(hea);
            }
            // The groups are reversed, so the view receives days in the opposite order to the
            // server's list.
            Collections.reverse(resultList);
        }
        // Null or empty input still calls refreshData, passing an empty list.
        mView.refreshData(resultList);
    }

}
