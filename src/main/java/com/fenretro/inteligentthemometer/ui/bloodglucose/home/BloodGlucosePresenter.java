/*
 * Drives the blood glucose home screen: on its first start it turns on Bluetooth, subscribes to
 * app events and loads the latest record and target range, first from the local cache and then
 * from the server. Server data flows from the target query to a record list covering six days back
 * through today, then into BloodGlucoseCache, then through refreshLastRecordFromSd to the view. A
 * measurement scans for a BLE device with a fixed name, connects, subscribes to a notify
 * characteristic, and turns hex command strings received by broadcast into view calls. start must
 * run before startMeasure, and destory undoes the registrations and the connection.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;
import com.fenretro.inteligentthemometer.ui.bloodpressure.ClientManager;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodGlucosePresenter implements BloodGlucoseContract.Presenter {

    private static final String TAG = BloodGlucosePresenter.class.getSimpleName();
    /**
     * Guards start so the Bluetooth setup, observer registration, receiver registration and first
     * data load happen only once per presenter.
     */
    private  boolean frist = true;
    /**
     * Scan length in milliseconds (10,000) handed to the LE search request.
     */
    private final int SCAN_TIME = 10 * 1000;
    private  BloodGlucoseContract.View mView;
    private  Activity mContext;
    /**
     * Assigned only in initBluetooth, which start calls, so startMeasure depends on start having
     * run first.
     */
    private   BleManager   bleManager;
    /**
     * Target ranges last read from BloodGlucoseCache by refreshLastRecordFromSd, and used there to
     * build the range text for the last record.
     */
    private   BloodGlucoseTargetBean targetBean;

    public BloodGlucosePresenter(BloodGlucoseContract.View view,Activity context) {
        mView = view;
        mContext = context;
        // Registers itself with the view so the view can call back into this presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        if (frist){
            frist = false;
            // Must run before the receiver registration below, because initBluetooth also creates
            // bleManager and registers the same receiver for connect status.
            initBluetooth();
            // A login event reloads the family user head and server data. A record edit only
            // reloads server data. A target edit only re-reads the cache, because the edited
            // target is already stored there.
            EventSubject.getInstance().registerObserver(mObserver = new EventObserver() {
                @Override
                public void onChange(String eventType, byte[] data) {
                    if ("SYSTEM_LOGING_SUCCESS".equals(eventType)) {
                        mView.initFamilyUserHead();
                        refreshLastRecordFromServer();
                    }else if ("REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS".equals(eventType)){
                        refreshLastRecordFromServer();
                    }else if ("REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS".equals(eventType)){
                        refreshLastRecordFromSd();
                    }
                }
            },new String[]{
                    "SYSTEM_LOGING_SUCCESS",//登录成功
                    "REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS",
                    "REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS"
            });
            // The cached values are shown at once, and the server refresh replaces them when its
            // responses arrive.
            refreshLastRecordFromSd();
            refreshLastRecordFromServer();

            // The same receiver object is registered again here with a second filter, so one
            // onReceive handles both command bytes and connection status.
            mContext.registerReceiver(mCharacterChangeedReceiver,new IntentFilter("action.character_changed"));
        }
    }

    private void refreshLastRecordFromSd() {
        // Reads the cached last record for the last selected family user, so the view shows
        // whatever was saved most recently for that user.
        final BloodGlucoseRecordBean lastRecordBean= BloodGlucoseCache.INSTANCE.getLastRecord(FamilyUserCache.getInstance().getLastUser());
        targetBean= BloodGlucoseCache.INSTANCE.getTarget();
        if (lastRecordBean !=null){
            BloodGlucoseTargetEnum mealEnumMin = lastRecordBean.getMealEnum().getMinEnum();
            BloodGlucoseTargetEnum mealEnumMax = lastRecordBean.getMealEnum().getMaxEnum();
            // Builds the range text from the meal type's minimum and maximum target entries;
            // target values of 3.9 and 6.1 give "3.9-6.1".
            String valueScopeStr = targetBean.getValue(mealEnumMin) + "-" + targetBean.getValue(mealEnumMax);
            // Re-evaluates the record against the current target, so a target edit shows up
            // without a new server fetch.
            lastRecordBean.setMealWithTarget(lastRecordBean.getMealEnum(),targetBean);
            mView.refreshLastRecordView(lastRecordBean, valueScopeStr);
        }else {
            // With no cached record the range shows "--", while an empty server list shows "-".
            mView.refreshLastRecordView(null, "--");
        }

    }

    @Override
    public void destory() {
        if (mObserver != null) {
            EventSubject.getInstance().removeObserver(mObserver);
        }
        if (mContext !=null && mCharacterChangeedReceiver !=null){
            mContext.unregisterReceiver(mCharacterChangeedReceiver);
        }
        ClientManager.getClient().stopSearch();
        if (!TextUtils.isEmpty(mMac)){
            ClientManager.getClient().disconnect(mMac);
        }
    }

    private void initBluetooth() {
        // ClientManager is set up before the BleManager check, and every later scan, connect and
        // notify call goes through its shared client.
        ClientManager.init(mContext);
        bleManager = new BleManager(mContext);
        // If the phone lacks BLE it shows a toast and closes the activity, then returns before
        // asking for Bluetooth to be turned on.
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙4.0");
            mContext.finish();
            return;
        }
        bleManager.enableBluetooth();

        mContext.registerReceiver(mCharacterChangeedReceiver,new IntentFilter("action.connect_status_changed"));
    }

    @Override
    public void startMeasure() {
        if (!bleManager.isBlueEnable()) {
            bleManager.enableBluetooth();
            ToastUtils.showLong(mContext.getResources().getString(R.string.open_ble_tips));
        } else {
            startSearch();
        }

    }

    private void startSearch() {
        // Builds one LE scan of SCAN_TIME ms; its results arrive in mSearchResponse, which picks
        // the device and starts the connection.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(SCAN_TIME, 1).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * Replays TEST_COMMONED through decodeCommond without a device: first entry after 2 s, then
     * one entry per second. index lives in this Runnable instance, so each call starts again from
     * the first entry.
     */
    private void startTest() {
        mView.showProgressDialog(mContext.getResources().getString(R.string.seach_bluetooth));
        mHander.postDelayed(new Runnable() {
            private int index = 0;
            @Override
            public void run() {
                // The progress dialog is closed only before the first replayed entry.
                if (index ==0){
                    mView.dismissProgressDialog();
                }
                String s= TEST_COMMONED[index] ;
                decodeCommond(s);
                index ++;
                if (index < TEST_COMMONED.length){
                    mHander.postDelayed(this,1000);
                }
            }
        },2000);
    }

    @Override
    public void familyUserChange() {
        mView.initFamilyUserHead();
        refreshLastRecordFromServer();
    }

    private void refreshLastRecordFromServer() {
        // Does nothing when logged out, so the cached values shown by refreshLastRecordFromSd stay
        // on screen.
        if (DeviceInfo.isLogin){
            mView.showProgressDialog();
            //开始联网请求
            HttpService.getInstance().tempBloodGlucoseTargetQuery(new NetworkCallback<BloodGlucoseTargetBean>() {
                @Override
                public void onResponse(BloodGlucoseTargetBean targetBean, ResponseCommonParamsBean commonParams) {
                    // The target is cached only when it is present and its minimum is positive;
                    // otherwise the earlier cached target stays in use.
                    if (targetBean != null && targetBean.getLimosisMin() > 0){
                        BloodGlucoseCache.INSTANCE.saveTarget(targetBean);
                    }
                    Date toDate = new Date(System.currentTimeMillis() );
                    // 6 × 86,400,000 = 518,400,000 ms, six days, which still fits in an int.
                    // Together with the two day-boundary calls below, the query runs from the
                    // start of that day to the end of today.
                    Date fromDate = new Date(System.currentTimeMillis() - 6 * 86400000);
                    toDate = getDayLastTime(toDate);
                    fromDate = getDayFristTime(fromDate);
                    FamilyUserBean lastUserBean = FamilyUserCache.getInstance().getLastUser();
                    // Falls back to the default family user. If neither exists, the dialog is
                    // closed and an error shown, and the record list is never requested.
                    if (lastUserBean== null){
                        lastUserBean = FamilyUserCache.getInstance().getDefaultUser();
                        if (lastUserBean== null){
                            mView.dismissProgressDialog();
                            mView.showError(mContext.getResources().getString(R.string.familyuser_error));
                            return;
                        }
                    }
                    // The record list is requested only inside the target query's success
                    // callback, so the target is cached before refreshLastRecordFromSd reads it.
                    HttpService.getInstance().tempBloodGlucoseRecordList(lastUserBean.getId(), TimeUtils.DEFAULT_DATE_FORMAT.format(fromDate),
                            TimeUtils.DEFAULT_DATE_FORMAT.format(toDate), new NetworkListCallback<BloodGlucoseRecordBean>() {
                                @Override
                                public void onResponse(List<BloodGlucoseRecordBean> list, ResponseCommonParamsBean commonParams) {
                                    mView.dismissProgressDialog();
                                    if (list !=null && list.size() > 0){
                                        // The first element of the list is taken as the last
                                        // record and cached, and refreshLastRecordFromSd then
                                        // redraws from the cache.
                                        final BloodGlucoseRecordBean lastRecordBean = list.get(0);
                                        BloodGlucoseCache.INSTANCE.saveLastRecord(lastRecordBean);
                                        refreshLastRecordFromSd();
                                        // The week count is simply the number of records returned
                                        // for the date range.
                                        mView.refreshWeekCount(list.size());
                                    }else {
                                        mView.refreshLastRecordView(null, "-");
                                        mView.refreshWeekCount(0);
                                    }

                                }

                                @Override
                                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                    mView.dismissProgressDialog();
                                    // When checkLoginAndStartLogin returns false, a login error
                                    // message is shown instead.
                                    if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext,commonParams)){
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
                    if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext,commonParams)){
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
    }
    private Date getDayFristTime(Date date){
        try {
            // Formats the date with DATE_FORMAT_DATE and parses it back, dropping any fields that
            // format leaves out. On a parse failure, the input date is returned unchanged.
            date = TimeUtils.DATE_FORMAT_DATE.parse(TimeUtils.DATE_FORMAT_DATE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    private Date getDayLastTime(Date date){
        Date date1 = getDayFristTime(date);
        // Adds 86,399,999 ms, one day minus one millisecond, to the result of getDayFristTime.
        date1 = new Date(date1.getTime() + 86399999);
        return date1;
    }

    /**
     * These strings are compared against UUID.toString(), which gives lowercase hex, so they must
     * stay lowercase to match.
     */
    private static final String UUID_SERVICE = "0000fc00-0000-1000-8000-00805f9b34fb";
    private static final String UUID_SEND = "0000fca0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_NOTIFY = "0000fca1-0000-1000-8000-00805f9b34fb";

    private  UUID mService;
    private  UUID mCharacter;
    private  boolean mConnected;
    private   String mMac;

    /**
     * 连接设备
     */
    private void connectDevice(String address) {
        // Connect tries up to 3 times with a 20,000 ms timeout; service discovery tries up to 3
        // times with a 10,000 ms timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();

        ClientManager.getClient().connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                LogUtil.e(TAG,"connect onResponse code = " + code);
                // The callback treats code 0 as success; any other code closes the dialog and
                // shows the disconnected state.
                if (code == 0) {
                    mConnected = true;
                    List<BleGattService> services = profile.getServices();
                    // Records the matching service and, inside it, the send characteristic. If
                    // nothing matches, mService and mCharacter keep their previous values.
                    for (BleGattService service : services) {
                        if (UUID_SERVICE.equals(service.getUUID().toString())) {
                            mService = service.getUUID();
                            List<BleGattCharacter> characters = service.getCharacters();
                            for (BleGattCharacter character : characters) {
                                if (UUID_SEND.equals(character.getUuid().toString())) {
                                    mCharacter = character.getUuid();
                                }
                            }
                        }
                    }
                    // Subscribes using mMac, which onDeviceFounded sets before calling
                    // connectDevice, rather than the address parameter.
                    ClientManager.getClient().notify(mMac, mService, UUID.fromString(UUID_NOTIFY), mNotifyRsp);
                    mView.dismissProgressDialog();
                } else {
                    mView.dismissProgressDialog();
                    mView.showDisconned();
                }
            }
        });
    }



   private  EventObserver mObserver;
    private static Handler mHander = new Handler();

    private final SearchResponse mSearchResponse = new SearchResponse() {
        // Start time and a found flag, both reset in onSearchStarted, so each scan is judged on
        // its own.
        private long searchStartedTime = 0;
        private boolean haveDevice;
        @Override
        public void onSearchStarted() {
            searchStartedTime =System.currentTimeMillis();
            LogUtil.e(TAG,"onSearchStarted");
            haveDevice = false;
            mView.showProgressDialog(mContext.getResources().getString(R.string.seach_bluetooth));
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            if (device !=null){
                LogUtil.e(TAG,"onDeviceFounded device = " + device.getName() +" , rssi = " + device.rssi + " , mac = " + device.getAddress());
                // The device name must equal DEVICE_NAME exactly, and haveDevice makes only the
                // first match in a scan start a connection.
                if (DEVICE_NAME.equals(device.getName()) && !haveDevice){
                    haveDevice = true;
                    mView.dismissProgressDialog();
                    // mMac is stored before connecting because notify, analyzeResult and destory
                    // use it to address the device.
                    mMac = device.getAddress();
                    mView.showProgressDialog(mContext.getResources().getString(R.string.connecting));
                    connectDevice(device.device.getAddress());
                }
            }
        }

        @Override
        public void onSearchStopped() {
            LogUtil.e(TAG,"onSearchStopped");
            // A scan that stops within 2,000 ms of starting is restarted. A scan that ran longer
            // without a match closes the dialog and shows a not-found toast.
            if (System.currentTimeMillis() - searchStartedTime < 2000){
                startSearch();
            }else {
                if (!haveDevice){
                    mView.dismissProgressDialog();
                    ToastUtils.showLong(mContext.getResources().getString(R.string.not_found_bloodglucose));
                }
            }

        }

        @Override
        public void onSearchCanceled() {
            LogUtil.e(TAG,"onSearchCanceled");
            mView.dismissProgressDialog();
        }
    };

    /**
     * Advertised name a scanned device must carry to be connected.
     */
    private final static String DEVICE_NAME = "ClinkBlood";

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
                // Notifications are accepted only when both the service and the characteristic
                // match the UUIDs stored in connectDevice.
                if (service.equals(mService) && character.equals(mCharacter)) {
                }
        }

        @Override
        public void onResponse(int code) {
            // Only logs whether the subscription succeeded; the notify call in connectDevice does
            // not wait on it.
            if (code == 0) {
                LogUtil.e(TAG,"BleNotifyResponse onResponse success");
            }else {
                LogUtil.e(TAG,"BleNotifyResponse onResponse fail");
            }

        }
    };

    private final BroadcastReceiver mCharacterChangeedReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent !=null){
                // The command bytes arrive as an extra, are converted to a string with
                // ByteUtils.byteToString and are decoded; the address is only logged.
                if ("action.character_changed".equals(intent.getAction())){
                    String address = intent.getStringExtra("extra.mac");
                    byte[] value = intent.getByteArrayExtra("extra.byte.value");
                    final String commond = ByteUtils.byteToString(value);
                    LogUtil.e(TAG,"address = " + address + " , commond = " + commond);
                    decodeCommond(commond);
                }else if ("action.connect_status_changed".equals(intent.getAction())){
                    // A missing status defaults to 0, which matches neither case. 0x10 closes the
                    // dialog, 0x20 shows the disconnected state, and other values are only logged.
                    int status = intent.getIntExtra("extra.status", 0);
                        LogUtil.e(TAG, "ACTION_CONNECT_STATUS_CHANGED status= " + status);
                       if (status == 0x10) {
                            mView.dismissProgressDialog();
                        }else if (status == 0x20){
                                mView.showDisconned();
                                }
                    }
                }
        }
        }
            ;


        /**
         * Hex command strings that startTest replays one by one through decodeCommond.
         */
        private static final  String[] TEST_COMMONED = {
                "FFFE049A2571","FFFE049A2571","FFFE049A2571","FFFE049A2571",
                "FFFE049B2572","FFFE049A2571FFFE049B2572",
                "FFFE049A2571FFFE049B2572","FFFE049A2571FFFE049B2572",
                "FFFE049A2571FFFE049B2572","FFFE059F257005",
                "FFFE059E257004","FFFE059E257003",
                "FFFE059E257002","FFFE059E257001",
                "FFFE076A2575001FAA",
        };

        private void decodeCommond(String commond) {

            // Each check is a separate if, not else-if, so every string is tested against all
            // cases and several could fire.
            if (!TextUtils.isEmpty(commond)){
                if (commond.equals("FE6A755A55BBBBCC")){//等待采血
                    mView.showSamplingBlood();
                }
                if (commond.equals("FE6A755A5505BB05")){//倒计时５
                    mView.showAnalyzeCountDown(5);
                }
                if (commond.equals("FE6A755A5504BB04")){//倒计时4
                    mView.showAnalyzeCountDown(4);
                }
                if (commond.equals("FE6A755A5503BB03")){//倒计时3
                    mView.showAnalyzeCountDown(3);
                }
                if (commond.equals("FE6A755A5502BB02")){//倒计时２
                    mView.showAnalyzeCountDown(2);
                }
                if (commond.equals("FE6A755A5501BB01")){//倒计时１
                    mView.showAnalyzeCountDown(1);
                }
                // The length check keeps substring from throwing on strings shorter than 14
                // characters before characters 12–13 are compared.
                if (commond.length() >= 14 && commond.substring(12,14).equals("88")){//测量结果
                    analyzeResultFDK(commond);
                }
            }
        }
        /**
         * Holds a partial command between calls to decodeCommond1 until enough characters arrive
         * to complete it.
         */
        private String unfinishedCommond = "";
        private void decodeCommond1(String commond) {

            if (!TextUtils.isEmpty(commond)){
                // A chunk not starting with "FFFE" is treated as a continuation. It is appended to
                // the pending buffer, or dropped if nothing is pending.
                if (!commond.startsWith("FFFE")){
                    if (TextUtils.isEmpty(unfinishedCommond)){
                        return;
                    }else {
                        commond = unfinishedCommond + commond;
                    }
                }
                try {
                    // Full length is the hex value of characters 4–5, times two, plus four; "05"
                    // there gives 5 × 2 + 4 = 14 characters.
                    int commonFullLength = Integer.parseInt(commond.substring(4,6),16) * 2 + 4;

                    if (commond.length() < commonFullLength){//新的送过来的指令不足,等待下一次
                        unfinishedCommond = commond;
                    }else if (commond.length() == commonFullLength){//新的指令数量正好,执行命令,并清空等待命令
                        unfinishedCommond = "";
                        // Characters 10–11 select the command handled below; any other value is
                        // consumed without a view call.
                        String commonIdStr = commond.substring(10,12);
                        if ("71".equals(commonIdStr)){//提醒用户插入试纸
                            waitInsertPaper();
                        }else if ("72".equals(commonIdStr)){//等待采血
                            waitSamplingBlood();
                        }else if ("70".equals(commonIdStr)){//进行分析中
                            // Characters 12–13 are read as hex, so "05" gives 5 and "0A" gives 10.
                            int countdown = Integer.parseInt(commond.substring(12,14), 16);
                            analyzeCountDown(countdown);
                        }else if ("75".equals(commonIdStr)){//分析结果
                            String bloodCodeStr = commond.substring(12,16);
                            analyzeResult(bloodCodeStr);
                        }else if ("74".equals(commonIdStr)){//试纸错误
                            mView.showMeasureError(R.string.error_paper);
                        }else if ("76".equals(commonIdStr)){//测量出错
                            mView.showMeasureError(R.string.error_measure);
                        }
                    }else {//新的指令数量超过,处理剩余部分
                        // Characters past the computed length are passed on for decoding as the
                        // next command.
                        String nextCommond = commond.substring(commonFullLength);
                        decodeCommond(nextCommond);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private long lastWaitSamplineBloodTime = 0;
        private void waitInsertPaper() {
            // The insert-paper prompt is suppressed for 1,000 ms after a sampling prompt. The
            // timestamp starts at 0, so the first prompt always shows.
            if (System.currentTimeMillis() - lastWaitSamplineBloodTime > 1000 ){//提醒用户插入试纸
                mView.showInsertPaper();
            }
        }
        private void waitSamplingBlood() {
            mView.showSamplingBlood();
            // Records the time of this prompt for the suppression window in waitInsertPaper.
            lastWaitSamplineBloodTime = System.currentTimeMillis();
        }
        private void analyzeCountDown(int countdown) {
            mView.showAnalyzeCountDown(countdown);
        }


        private void analyzeResult(String bloodCodeStr) {
            // Reads two hex bytes, high byte first, and divides by 10: "0050" gives 80 / 10 = 8.0,
            // and "0123" gives (1 × 256 + 35) / 10 = 29.1.
            int fristCode = Integer.parseInt(bloodCodeStr.substring(0, 2),16);
            int secondCode = Integer.parseInt(bloodCodeStr.substring(2, 4),16);
            float glucose =(fristCode * 256 +secondCode)/10F;
            mView.showResult(glucose,FamilyUserCache.getInstance().getLastUser());

            // After showing the result it disconnects, using the address captured during scanning.
            if (!TextUtils.isEmpty(mMac)){
                ClientManager.getClient().disconnect(mMac);
            }
        }
        private void analyzeResultFDK(String bloodCodeStr) {
            // Reads characters 8–11 as one 16-bit hex number and divides it by 18: "0090" gives
            // 144 / 18 = 8.0.
            int fristCode = Integer.parseInt(bloodCodeStr.substring(8, 12),16);
            float glucose =fristCode/18f;
            mView.showResult(glucose,FamilyUserCache.getInstance().getLastUser());

            // As in analyzeResult, the device is disconnected once the result is shown.
            if (!TextUtils.isEmpty(mMac)){
                ClientManager.getClient().disconnect(mMac);
            }
        }


    }
