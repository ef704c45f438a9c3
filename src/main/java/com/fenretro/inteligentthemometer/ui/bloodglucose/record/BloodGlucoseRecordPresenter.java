/*
 * Loads one family user's blood glucose records for a date range and turns them into one table row
 * per day, with seven meal slots, plus counts of high, normal and low readings. start runs its
 * setup only once. It reads the target from the cache, sets a seven-day range ending today, shows
 * that range in the view, fetches the data and registers an observer that reloads the current
 * range. getData stores the range in startDay and endDay and calls HttpService; on success,
 * objectSwitch rebuilds the rows and refills the shared counters that refreshData then receives.
 * dateSelect checks a range picked by the user before fetching, and destory removes the observer.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.record;

import android.app.Fragment;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseDayRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 血糖报告概览
 */
class BloodGlucoseRecordPresenter implements BloodGlucoseRecordContract.Presenter {

    private BloodGlucoseRecordContract.View mView;
    private FamilyUserBean familyUserBean;
    private EventObserver mObserver;
    private boolean frist = true;//初始化过了没

    /**
     * Read once in start and passed with every record into the day bean's setters.
     */
    private BloodGlucoseTargetBean targetBean;
    /**
     * The last requested range; the edit-success observer reloads exactly this range, including
     * one chosen later through dateSelect.
     */
    private Date startDay;
    private Date endDay;

    //各范围的数据计数
    private int high;
    /**
     * Reset at the top of each objectSwitch call, so they only hold the counts from the latest
     * load.
     */
    private int normal;
    private int low;

    /**
     * familyUserBean may be null, in which case getData records the range but sends no request.
     */
    public BloodGlucoseRecordPresenter(BloodGlucoseRecordContract.View view, FamilyUserBean bean) {
        mView = view;
        mView.setPresenter(this);
        familyUserBean = bean;
    }

    /**
     * Builds fixed sample records and runs them through objectSwitch and refreshData, the same way
     * a network result is handled.
     */
    private void test() {
        List<BloodGlucoseRecordBean> list = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        final Date day = getDayLastTime(new Date(currentTime));
        for (int i = 0; i < 6; i++) {
            BloodGlucoseRecordBean recordBean = new BloodGlucoseRecordBean();
            recordBean.setGlucose(i);
            // This product is int arithmetic; the largest case, i = 5, gives 864,000,000 ms (ten
            // days back), which still fits in an int.
            recordBean.setCreatTime(currentTime - i * 24 * 60 * 60 * 1000 * 2);
            recordBean.setFamilyUserId(1);
            recordBean.setMeal(i % 3 + 1);
            recordBean.setMedicine(i % 2 + 1);
            recordBean.setId(i);
            list.add(recordBean);
        }

        BloodGlucoseRecordBean recordBean1 = new BloodGlucoseRecordBean();
        recordBean1.setGlucose(8);
        recordBean1.setCreatTime(currentTime);
        recordBean1.setFamilyUserId(1);
        recordBean1.setMeal(1);
        recordBean1.setMedicine(1);
        recordBean1.setId(6);
        list.add(recordBean1);

        BloodGlucoseRecordBean recordBean2 = new BloodGlucoseRecordBean();
        recordBean2.setGlucose(9);
        recordBean2.setCreatTime(currentTime);
        recordBean2.setFamilyUserId(1);
        recordBean2.setMeal(2);
        recordBean2.setMedicine(1);
        recordBean2.setId(7);
        list.add(recordBean2);

        BloodGlucoseRecordBean recordBean3 = new BloodGlucoseRecordBean();
        recordBean3.setGlucose(10);
        recordBean3.setCreatTime(currentTime);
        recordBean3.setFamilyUserId(1);
        recordBean3.setMeal(3);
        recordBean3.setMedicine(1);
        recordBean3.setId(8);
        list.add(recordBean3);

        BloodGlucoseRecordBean recordBean4 = new BloodGlucoseRecordBean();
        recordBean4.setGlucose(11);
        recordBean4.setCreatTime(currentTime);
        recordBean4.setFamilyUserId(1);
        recordBean4.setMeal(5);
        recordBean4.setMedicine(1);
        recordBean4.setId(9);
        list.add(recordBean4);

        BloodGlucoseRecordBean recordBean5 = new BloodGlucoseRecordBean();
        recordBean5.setGlucose((float) 11.3);
        recordBean5.setCreatTime(currentTime - 2 * 24 * 60 * 60 * 1000);
        recordBean5.setFamilyUserId(1);
        recordBean5.setMeal(6);
        recordBean5.setMedicine(1);
        recordBean5.setId(10);
        list.add(recordBean5);

        BloodGlucoseRecordBean recordBean6 = new BloodGlucoseRecordBean();
        recordBean6.setGlucose((float) 2.4);
        recordBean6.setCreatTime(currentTime - 3 * 24 * 60 * 60 * 1000);
        recordBean6.setFamilyUserId(1);
        recordBean6.setMeal(7);
        recordBean6.setMedicine(1);
        recordBean6.setId(11);
        list.add(recordBean6);

        BloodGlucoseRecordBean recordBean7 = new BloodGlucoseRecordBean();
        recordBean7.setGlucose((float) 1.5);
        recordBean7.setCreatTime(currentTime - 3 * 24 * 60 * 60 * 1000);
        recordBean7.setFamilyUserId(1);
        recordBean7.setMeal(5);
        recordBean7.setMedicine(1);
        recordBean7.setId(12);
        list.add(recordBean7);

        BloodGlucoseRecordBean recordBean8 = new BloodGlucoseRecordBean();
        recordBean8.setGlucose((float) 1.5);
        recordBean8.setCreatTime(currentTime - 3 * 24 * 60 * 60 * 1000);
        recordBean8.setFamilyUserId(1);
        recordBean8.setMeal(4);
        recordBean8.setMedicine(1);
        recordBean8.setId(12);
        list.add(recordBean8);


        // Thirteen rows ending today cover every sample time, since the oldest is ten days back.
        List<BloodGlucoseDayRecordBean> dataList = objectSwitch(list, 13, day);
        mView.refreshData(dataList, high, normal, low);
    }

    @Override
    public void start() {
        if (frist) {
            frist = false;
            targetBean = BloodGlucoseCache.INSTANCE.getTarget();
            Date nowDay = new Date(System.currentTimeMillis());
            // Six days back plus today makes a seven-day range.
            Date beforeDay = new Date(System.currentTimeMillis() - 6 * 86400000L);
            // Widened to whole days: nowDay becomes 23:59:59.999 today and beforeDay becomes
            // midnight six days ago.
            nowDay = getDayLastTime(nowDay);
            beforeDay = getDayFristTime(beforeDay);
            mView.initDate(beforeDay, nowDay);
            getData(beforeDay, nowDay);

            // The observer reads the startDay and endDay fields rather than captured values, so a
            // reload uses whatever range is current when the event fires.
            mObserver = new EventObserver() {
                @Override
                public void onChange(final String eventType, byte[] arg) {
                    //记录编辑成功后按当前时间段重新加载
                    getData(startDay, endDay);
                }
            };
            EventSubject.getInstance().registerObserver(mObserver, "REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS");
        }
    }

    private void getData(final Date before, final Date now) {
        startDay = before;
        endDay = now;
        if (familyUserBean != null) {
            // With before at 00:00:00.000 and now at 23:59:59.999 six days later, the difference
            // is 7 × 86400000 − 1 ms, which divides down to 6, plus 1 gives 7 rows.
            final int days = (int) ((now.getTime() - before.getTime()) / 86400000L + 1);
            mView.showProgressDialog();
            HttpService.getInstance().tempBloodGlucoseRecordList(familyUserBean.getId(),
                    TimeUtils.DEFAULT_DATE_FORMAT.format(before),
                    TimeUtils.DEFAULT_DATE_FORMAT.format(now), new NetworkListCallback<BloodGlucoseRecordBean>() {

                        @Override
                        public void onResponse(List<BloodGlucoseRecordBean> result, ResponseCommonParamsBean rbean) {
                            mView.dismissProgressDialog();
                            // now is passed so the rows are built backwards from the end date;
                            // this call also sets high, normal and low, which must happen before
                            // they are read on the next line.
                            List<BloodGlucoseDayRecordBean> dataList = objectSwitch(result, days, now);
                            mView.refreshData(dataList, high, normal, low);
                        }

                        @Override
                        public void onErrorResponse(ResponseCommonParamsBean rbean) {
                            mView.dismissProgressDialog();
                            // Shows the error text returned with the server response.
                            mView.showError(rbean.getErrorStr());
                        }

                        @Override
                        public void onErrorNetwork(String error) {
                            mView.dismissProgressDialog();
                            mView.showError(CommonString.ERROR_NETWORK);
                        }
                    });
        }
    }

    /**
     * 把数据转换成界面要显示的样子
     * 数据库保存的数据点是一个一个的数据
     * 但是界面是要表格形式展现的，一天，七餐，需要把数据库里的一个位置填充进去
     */
    private List<BloodGlucoseDayRecordBean> objectSwitch(List<BloodGlucoseRecordBean> list, int days, Date now){
        // Counters are cleared here because they are fields shared with every earlier load.
        high = 0;
        normal = 0;
        low = 0;

        List<BloodGlucoseDayRecordBean> dataList = new ArrayList<>();
        // A null result is treated as empty, which still yields one blank row per day.
        if (list == null) {
            list = new ArrayList<>();
        }
        //排序后反转，和下面从最后一天往前的遍历顺序一致
        Collections.sort(list);
        Collections.reverse(list);
        // j is the single read cursor over the sorted list for all days.
        int length = list.size();
        int j = 0;
        //从最后一天往前遍历时间段内的每一天
        for (int i = 0; i < days; i++) {
            //时间戳：时间段内当前天数的凌晨零点零分零秒零毫秒
            final Date day = getDayFristTime(new Date(now.getTime() - i * 86400000L));
            //界面用于显示一天内数据的
            BloodGlucoseDayRecordBean bean = new BloodGlucoseDayRecordBean();
            bean.setDay(TimeUtils.DEFAULT_DATE_DAY_OF_MONTH.format(day));
            //j 不在每天重置：数据已排好序，每一天从上一天停下的位置继续取
            for (; j < length; j++) {
                BloodGlucoseRecordBean temp = list.get(j);
                // Each record's creation time is cut to midnight so it can be compared with the
                // current row's day.
                final Date date = new Date(temp.getCreatTime());
                final long time = getDayFristTime(date).getTime();
                //餐类型,这里只能用valueof了，把int搞成enum
                BloodGlucoseMealEnum meal = BloodGlucoseMealEnum.valueOf(temp.getMeal());
                //如果是不同天的数据，就break跳出
                if (day.getTime() != time) {
                    break;
                }
                //遍历天内的七餐，数值入集合，同一餐有多条时只取第一条
                switch (meal) {
                    case LIMOSIS: //空腹
                        // A later record for a slot that is already filled is skipped and is also
                        // left out of the counts.
                        if (bean.getLimosis() == null) {
                            bean.setLimosis(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case AFTERBREAKFAST: //早餐后
                        if (bean.getAfterBreakfast() == null) {
                            bean.setAfterBreakfast(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case BEFORELUNCH: //午餐前
                        if (bean.getBeforeLunch() == null) {
                            bean.setBeforeLunch(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case AFTERLUNCH: //午餐后
                        if (bean.getAfterLunch() == null) {
                            bean.setAfterLunch(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case BEFORESUPPER: //晚餐前
                        if (bean.getBeforeSupper() == null) {
                            bean.setBeforeSupper(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case AFTERSUPPER: //晚餐后
                        if (bean.getAfterSupper() == null) {
                            bean.setAfterSupper(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    case BEFORESLEEP: //睡觉前
                        if (bean.getBeforeSleep() == null) {
                            bean.setBeforeSleep(temp,targetBean);
                            countValueScope(temp);
                        }
                        break;
                    // Records whose meal matches no case still advance j, but they are neither
                    // shown nor counted.
                    default:
                        break;
                }
            }

            // A bean is added even when no record matched, so the list always holds exactly days
            // entries, newest day first.
            dataList.add(bean);
        }
        return dataList;
    }

    /**
     * Adds one to the counter that matches the record's own value-scope result; any other value
     * changes no counter.
     */
    private void countValueScope(BloodGlucoseRecordBean bean) {
        switch (bean.getValueScopeEnum()) {
            case NORMAL:
                normal++;
                break;
            case HIGH:
                high++;
                break;
            case LOW:
                low++;
                break;
            default:
                break;
        }
    }

    @Override
    public void destory() {
        // mObserver is still null if start never ran.
        if (mObserver != null) {
            EventSubject.getInstance().removeObserver(mObserver);
        }
    }

    @Override
    public void dateSelect(Date start, Date end) {
        // The span is measured on the raw picked times, before they are widened to whole days.
        long l = end.getTime() - start.getTime();
        // An end before the start is rejected, and no request is sent.
        if (l < 0) {
            String err = "";
            // The message text is only loaded when the view is a Fragment; otherwise an empty
            // string is passed to showError.
            if(mView instanceof Fragment){
                err = ((Fragment)mView).getResources().getString(R.string.error_day_order);
            }
            mView.showError(err);
        } else if (l > 86400000L * 60) {
            String err = "";
            if(mView instanceof Fragment){
                err = ((Fragment)mView).getResources().getString(R.string.error_day_size);
            }
            mView.showError(err);
        } else {
            // Widening to midnight and 23:59:59.999 makes the day count in getData come out whole.
            start = getDayFristTime(start);
            end = getDayLastTime(end);
            getData(start, end);
        }
    }


    /**
     * Formats the date with TimeUtils.DATE_FORMAT_DATE and parses it back, so any fields that
     * format does not print are lost; callers use the result as midnight of that day. On a
     * ParseException the input date is returned unchanged.
     */
    private Date getDayFristTime(Date date) {
        try {
            date = TimeUtils.DATE_FORMAT_DATE.parse(TimeUtils.DATE_FORMAT_DATE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private Date getDayLastTime(Date date) {
        Date date1 = getDayFristTime(date);
        // 86399999 ms is one day minus one millisecond, so the result is 23:59:59.999 on the same
        // day.
        date1 = new Date(date1.getTime() + 86399999L);
        return date1;
    }
}
