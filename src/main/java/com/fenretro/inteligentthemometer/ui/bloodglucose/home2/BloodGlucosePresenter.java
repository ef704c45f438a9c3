/*
 * Drives the blood glucose home screen: it shows the latest reading with its target range, counts
 * the records of the last seven days, shows or hides ads, and turns Bluetooth broadcasts into
 * connection toasts and measurement results for the view. Data flows from the server into
 * BloodGlucoseCache and then to the view: refreshLastRecordFromServer saves the target and the
 * newest record into the cache, and refreshLastRecordFromSd reads them back and formats them.
 * start must run before destory for the event observer to be registered and later removed. Events
 * from EventSubject trigger the same refresh paths again.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home2;

import android.app.Activity;
import android.content.Intent;

import com.ble.api.DataUtil;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodGlucosePresenter implements BloodGlucoseContract.Presenter {

    private static final String TAG = BloodGlucosePresenter.class.getSimpleName();
    private BloodGlucoseContract.View mView;
    private Activity mContext;
    /**
     * Guards start so the observer is registered and the first loads run only on the first call;
     * later calls only reload ads.
     */
    private boolean frist = true;
    private EventObserver mObserver;
    /**
     * Target ranges last read from the cache; refreshLastRecordFromSd overwrites this on each run
     * before using it.
     */
    private BloodGlucoseTargetBean targetBean;

    public BloodGlucosePresenter(BloodGlucoseContract.View mView, Activity context) {
        this.mView = mView;
        mContext = context;
        // Hands this presenter to the view so the view can call back into it.
        mView.setPresenter(this);
    }

    //生命周期开始
    @Override
    public void start() {
        // Ads reload on every start, unlike the work inside the frist guard.
        getAD();
        if (frist) {
            frist = false;

            mObserver = new EventObserver() {
                @Override
                public void onChange(String eventTag, byte[] info) {

                    if ("SYSTEM_LOGING_SUCCESS".equals(eventTag)) {
                        mView.initFamilyUserHead();
                        refreshLastRecordFromServer();
                    } else if ("REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS".equals(eventTag)) {
                        refreshLastRecordFromServer();
                    } else if ("REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS".equals(eventTag)) {
                        // A target change alters only the range text, so the cached record is
                        // drawn again without a network call.
                        refreshLastRecordFromSd();
                    }

                }
            };
            EventSubject.getInstance().registerObserver(mObserver, new String[]{"SYSTEM_LOGING_SUCCESS",
                    "REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS",
                    "REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS"});

            // Cache first so the screen shows something at once; the server results replace it
            // when their callbacks arrive.
            refreshLastRecordFromSd();
            refreshLastRecordFromServer();
        }

    }

    private void refreshLastRecordFromSd() {
        BloodGlucoseRecordBean record = BloodGlucoseCache.INSTANCE.getLastRecord(FamilyUserCache.getInstance().getGlucoseUser());
        targetBean = BloodGlucoseCache.INSTANCE.getTarget();
        if (record != null) {
            BloodGlucoseTargetEnum min = record.getMealEnum().getMinEnum();
            BloodGlucoseTargetEnum max = record.getMealEnum().getMaxEnum();
            // The range text joins the target's values for the meal's min and max keys with a
            // dash, so values a and b give "a-b".
            String str = targetBean.getValue(min) + "-" + targetBean.getValue(max);

            // Stores the current target on the record for its meal before the record goes to the
            // view.
            record.setMealWithTarget(record.getMealEnum(), targetBean);
            mView.refreshLastRecordView(record, str);
        } else {
            // With no cached record the range shows "--"; the server path's empty result shows "-"
            // instead.
            mView.refreshLastRecordView(null, "--");
        }
    }

    //生命周期结束
    @Override
    public void destory() {
        // Null when start never ran, in which case nothing was registered.
        if (mObserver != null) {
            EventSubject.getInstance().removeObserver(mObserver);
        }
    }


    //开始测量
    @Override
    public void startMeasure() {

    }

    //家庭用户改变
    @Override
    public void familyUserChange() {
        mView.initFamilyUserHead();
        refreshLastRecordFromServer();
    }

    @Override
    public void onBlueToothConnect(Intent intent) {
        // Any broadcast closes a pending progress dialog before its action is handled.
        mView.dismissProgressDialog();

        String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        switch (intent.getAction()) {
            case ".LeProxy.ACTION_GATT_CONNECTED":
                ToastUtils.show(mContext.getResources().getString(R.string.is_connecting));
                break;
            case ".LeProxy.ACTION_GATT_DISCONNECTED":
                ToastUtils.show(mContext.getResources().getString(R.string.disconnect));
                break;
            case ".LeProxy.ACTION_CONNECT_ERROR":
                break;
            case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                // The view receives the device address only once services are discovered.
                mView.onConnect(address);
                break;
            case ".LeProxy.ACTION_RSSI_AVAILABLE":
                break;
            case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                break;
            case ".LeProxy.ACTION_DATA_AVAILABLE":
                byte[] bytes = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");

                String str = DataUtil.byteArrayToHex(bytes);

                // The hex text is split on spaces into one token per byte, so strings[2] is the
                // third byte and selects the packet type.
                String[] strings = str.split(" ");
                int length = strings.length;
                if (str.startsWith("55")) {
                    // The length checks keep each index inside the array; a type 00 packet also
                    // needs five bytes and a type 03 packet twelve.
                    if (length >= 3) {

                        //收到基本信息
                        if (length >= 5 && strings[2].equals("00")) {
                            MyLogUtil.e("收到数据00   " + str);
                            mView.getInfoPackge();
                        } else if (strings[2].equals("02")) {
                            MyLogUtil.e("收到数据02   " + str);

                        } else if (strings[2].equals("03")) {
                            MyLogUtil.e("收到数据03   " + str);
                            if (length >= 12) {
                                //解析结果
                                int intresult = Integer.parseInt(strings[10] + strings[9], 16);
                                // 固定使用点作为小数分隔符，保证 Float.parseFloat 可解析
                                DecimalFormat format = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
                                // Byte 10 is the high byte and byte 9 the low byte: tokens "01"
                                // and "68" give 0x0168 = 360, and 360 / 18 = 20.0. The ".0"
                                // pattern keeps one decimal, so 100 / 18 = 5.555... becomes "5.6".
                                // A value below one prints as ".5", which Float.parseFloat still
                                // reads.
                                String f = format.format(intresult / 18f);
                                float v = Float.parseFloat(f);
                                // The result is tied to the currently selected glucose user.
                                mView.showResult(v, FamilyUserCache.getInstance().getGlucoseUser());
                            }

                        } else if (strings[2].equals("05")) {
                            MyLogUtil.e("收到数据05   " + str);
                        } else if (strings[2].equals("EE")) {
                            MyLogUtil.e("收到数据EE   " + str);
                        }
                    }

                }
                break;
        }

    }

    @Override
    public void getAD() {
        // A null list, an empty list, a server error and a network failure all close the ad area;
        // only a non-empty list is shown.
        HttpService.getInstance().getAD(5,new NetworkCallback<List<ADBean>>() {
            @Override
            public void onResponse(List<ADBean> adBean, ResponseCommonParamsBean commonParams) {
                if (adBean!=null){
                    if (adBean.size()<=0){
                        mView.closeAD();
                    }else {
                        mView.showAD(adBean);
                    }
                }else {
                    mView.closeAD();
                }
            }
            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mView.closeAD();
            }
            @Override
            public void onErrorNetwork(String error) {
                mView.closeAD();
            }
        });
    }

    private void analyzeResult(String s) {
        int highByte = Integer.parseInt(s.substring(0, 2), 16);
        int lowByte = Integer.parseInt(s.substring(2, 4), 16);
        float value = (highByte * 256 + lowByte) / 10f;

    }


    private void refreshLastRecordFromServer() {

        // Logged-out users keep whatever the cache path showed.
        if (!DeviceInfo.isLogin) {//未登录状态
            return;
        }

        // Every ending path dismisses this dialog: both error callbacks of each request, the
        // missing-user branch and the record list response.
        mView.showProgressDialog();

        HttpService.getInstance().tempBloodGlucoseTargetQuery(new NetworkCallback<BloodGlucoseTargetBean>() {

            @Override
            public void onResponse(BloodGlucoseTargetBean response, ResponseCommonParamsBean commonParams) {
                // A target is cached only when it is present with a positive limosisMin; otherwise
                // the previously cached target stays. The record query runs either way.
                if (response != null && response.getLimosisMin() > 0) {
                    BloodGlucoseCache.INSTANCE.saveTarget(response);
                }

                Date nowEnd = new Date(System.currentTimeMillis());
                // Goes six days back from now; 6 * 24 * 60 * 60 * 1000 = 518,400,000 ms, which
                // fits in an int. After rounding, the window runs from the start of that day to
                // the last millisecond of today, which covers seven calendar days.
                Date nowStart = new Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000);
                nowEnd = getDayLastTime(nowEnd);
                nowStart = getDayFristTime(nowStart);

                FamilyUserBean lastUserBean = FamilyUserCache.getInstance().getGlucoseUser();
                // Falls back to the default family user; when there is neither, the query stops
                // with an error.
                if (lastUserBean == null) {
                    lastUserBean = FamilyUserCache.getInstance().getDefaultUser();
                    if (lastUserBean == null) {
                        mView.dismissProgressDialog();
                        mView.showError(mContext.getResources().getString(R.string.familyuser_error));
                        return;
                    }
                }

                HttpService.getInstance().tempBloodGlucoseRecordList(lastUserBean.getId(),
                        TimeUtils.DEFAULT_DATE_FORMAT.format(nowStart),
                        TimeUtils.DEFAULT_DATE_FORMAT.format(nowEnd),
                        new NetworkListCallback<BloodGlucoseRecordBean>() {

                            @Override
                            public void onResponse(List<BloodGlucoseRecordBean> response, ResponseCommonParamsBean commonParams) {
                                mView.dismissProgressDialog();
                                if (response != null && response.size() > 0) {
                                    //最新一条
                                    BloodGlucoseRecordBean lastRecord = response.get(0);
                                    // The first element is treated as the newest record. It is
                                    // cached and then read back through refreshLastRecordFromSd,
                                    // so the server and cache paths draw it the same way.
                                    BloodGlucoseCache.INSTANCE.saveLastRecord(lastRecord);
                                    refreshLastRecordFromSd();

                                    // The week count is the number of records returned for the
                                    // seven-day window.
                                    mView.refreshWeekCount(response.size());
                                } else {
                                    mView.refreshLastRecordView(null, "-");
                                    mView.refreshWeekCount(0);
                                }
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                mView.dismissProgressDialog();
                                // When the error is a login problem the helper starts login
                                // itself; only in other cases is the generic login error shown.
                                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                                    mView.showError(mContext.getString(R.string.text_err_login));
                                }
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                mView.dismissProgressDialog();
                                mView.showError(mContext.getString(R.string.text_err_net));
                            }
                        });

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mView.dismissProgressDialog();
                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                    mView.showError(mContext.getString(R.string.text_err_login));
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                mView.dismissProgressDialog();
                mView.showError(mContext.getString(R.string.text_err_net));
            }
        });

    }

    private Date getDayFristTime(Date date) {
        try {
            // Formatting and parsing back through DATE_FORMAT_DATE keeps only the fields that
            // format prints; on a parse failure the input date is returned unchanged.
            date = TimeUtils.DATE_FORMAT_DATE.parse(TimeUtils.DATE_FORMAT_DATE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private Date getDayLastTime(Date date) {
        Date firstTime = getDayFristTime(date);
        // Adds one day minus one millisecond, 86,399,999 ms, to reach the last instant before the
        // next day starts.
        Date date1 = new Date(firstTime.getTime() + (24 * 60 * 60 * 1000 - 1));
        return date1;
    }
}
