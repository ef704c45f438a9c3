/*
 * Shows live thermometer readings for the selected family member. onCreate starts
 * BlueConnectService and registers a local receiver for "receiveMessage" broadcasts, and that
 * receiver hands each intent to the presenter. The presenter then calls back through the
 * TestTmpContract.View methods to update the temperature, battery and device labels.
 * temperatureChange converts the reading to the saved unit, maps it onto the dial and drives a
 * Timer that makes the temperature text blink until two consecutive readings differ by less than
 * 0.2. setPresenter must be called before onResume, and the static reading counter and last value
 * are shared by every instance of this fragment.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.temperature.TempWarningSetting;
import com.fenretro.inteligentthemometer.ui.temperature.data.DateActivity;
import com.fenretro.inteligentthemometer.ui.temperature.device.PeripheralActivity;
import com.fenretro.inteligentthemometer.ui.view.CircleImageView;
import com.fenretro.inteligentthemometer.util.ShareUtils;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

/**
 * Des : 测试温度fragment类
 */

public class TestTempFragment extends BaseFragment implements TestTmpContract.View {


    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_warning_icon)
    ImageView ivWarningIcon;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.ll_warning)
    LinearLayout llWarning;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    @BindView(R.id.temp_progress_bar)
    DialProgress progressBar;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_power_number)
    TextView tvPowerNum;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.iv_user_head)
    CircleImageView ivUserHead;
    @BindView(R.id.id_user_name)
    TextView tvUserName;

    private static final String TAG = "TempFragment";
    /**
     * Unit symbol chosen in initView from the "TEMPERATURE_UINT" preference; temperatureChange
     * compares it with the fahrenheit string to choose conversion and the dial scale.
     */
    private String tempUints;
    /**
     * Stays null until setPresenter is called; onResume closes the host activity while it is null.
     */
    private TestTmpContract.Presenter mPresenter;

    String babyname;
    private static final int REQUEST_CODE_FAMLIY_USER = 1;//家庭用户请求码
    private static final int REQUEST_CHANGE_USER = 2;//切换用户请求码
    /**
     * Starts as the cache's last user and is replaced by a user returned from the selection
     * screens; the device and history clicks require it to be non-null.
     */
    private FamilyUserBean currentFamilyUserBean;// 当前家庭用户
    Intent intent;
    private Intent blueConnectIntent;
    Unbinder unbinder;

    /**
     * Flipped by each blink message: true means the text was just made white, so the next message
     * makes it transparent.
     */
    boolean change = false;
    /**
     * Static, so the previous reading survives fragment recreation; it starts at 0, so a first
     * reading such as 36.5 differs from it by far more than 0.2 and keeps the blink running.
     */
    private static float last_current_temp = 0;
    /**
     * Static count of temperatureChange calls that got past the user check; a call starts the
     * blink unconditionally only while it is 0.
     */
    private static int iRecvCurrentTmepTimes = 0;
    /**
     * Tracks whether the blink timer is running so that start and stop are not repeated.
     */
    private boolean bTimerStartFlag = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private static final int UPDATE_TEXTVIEW = 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the Timer thread posts here so the view is changed on that thread and not on
     * the timer's own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    if (tvTemp != null) {
                        if (change) {
                            change = false;
                            tvTemp.setTextColor(Color.TRANSPARENT);
                        } else {
                            change = true;
                            tvTemp.setTextColor(Color.WHITE);
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Schedules the blink task immediately at a fixed 750 ms period, so each white or transparent
     * phase lasts 750 ms and a full on-off cycle takes 1.5 s. A TimerTask cannot be scheduled
     * twice, so callers guard with bTimerStartFlag and stopTimer nulls both fields to force new
     * objects.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendMessage(UPDATE_TEXTVIEW);
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 0, 750);//500-1s闪一次
        }
    }

    /**
     * A cancelled Timer accepts no new tasks, so both fields are nulled to let the next startTimer
     * build fresh ones.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Called from the Timer thread; Message.obtain takes a pooled message carrying the given what
     * code.
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blueConnectIntent = new Intent(getActivity(), BlueConnectService.class);
        getActivity().startService(blueConnectIntent);
        // Listens on the in-process local broadcast bus only and forwards every intent with this
        // action to the presenter; onDestroy removes it again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("receiveMessage"));
    }

    @Override
    public void onDestroy() {
        // Stops the blink before teardown so the timer thread no longer posts to the handler.
        stopTimer();
        bTimerStartFlag = false;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.test_temp_fragment;
    }

    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void initView(View mRootView) {
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(getString(R.string.index_menu1));
        // Starts with an empty dial and the unknown-temperature text until the first reading
        // arrives.
        addProrgress(0, getResources().getString(R.string.unkowntemperature));
        // A missing or empty unit defaults to the degree Celsius sign, which is also saved so that
        // later reads of the preference find it.
        String tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        if (!TextUtils.isEmpty(tempuint)) {
            tempUints = tempuint;
        } else {
            tempUints = "\u2103";
            PreferencesUtils.putString("TEMPERATURE_UINT", "\u2103");
        }
        tvTempUnit.setText(tempUints);
        // Only the name is set here; the avatar is loaded in onResume.
        currentFamilyUserBean = FamilyUserCache.getInstance().getLastUser();
        if (currentFamilyUserBean != null) {
            tvUserName.setText(currentFamilyUserBean.getNickname());
        }
    }

    /**
     * @desc 画进度条方法
     */
    public void addProrgress(int iProgress, String tempCurrent) {
            // Sets the dial value and the large temperature text together; callers pass 0 with
            // placeholder text when there is no usable reading.
            progressBar.setValue(iProgress);
            tvTemp.setText(tempCurrent);

    }

    /**
     * 功能描述:通过Receiver接收蓝牙温度数据
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts while the fragment is detached, and assumes mPresenter has already
            // been set.
            if (getActivity() != null) {
                mPresenter.blueToothCallback(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A fragment without a presenter closes its host activity instead of showing a screen that
        // never updates.
        if (mPresenter == null) {
            if (getActivity() != null)
                getActivity().finish();
        } else {
            mPresenter.start();
            if (DeviceInfo.isLogin) {
                FamilyUserBean lastUser = FamilyUserCache.getInstance().getLastUser();
                // The avatar path is stored under the phone number followed by the user's id; with
                // no user the path is empty.
                String filePath = lastUser == null ? "" : PreferencesUtils.getString(DeviceInfo.phone + lastUser.getId(), "");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // A saved path whose file no longer exists leaves the current image in place.
                    if (file.isFile()) {
                        Glide.with(this).load(file).dontAnimate().placeholder(R.drawable.my_photo_default).into(ivUserHead);
                    }
                } else {
                    ivUserHead.setImageResource(R.drawable.my_photo_default);
                }
            } else {
                ivUserHead.setImageResource(R.drawable.my_photo_default);
            }
        }
    }

    /**
     * @param range,温度范围
     * @desc 温度变化回调
     */
    @Override
    public void temperatureChange(TempRange range, String tempStr) {
        LogUtil.i(tempStr);

        // An empty reading is shown as the no-temperature text and skips conversion, dial mapping
        // and blink tracking.
        boolean noReading = TextUtils.isEmpty(tempStr);
        if (noReading)
            tempStr = getString(R.string.notemperature);
        FamilyUserBean lastUser = FamilyUserCache.getInstance().getLastUser();
        // Used only as a flag: it is empty exactly when the cache has no last user.
        String Babyname = lastUser == null ? "" : lastUser.getId() + "";

        // With no user selected only the prompt is shown; temperature, status, dial and blink are
        // left untouched.
        if (TextUtils.isEmpty(Babyname)) {
            tvUserName.setText(R.string.pleaseselectbaby);
        }else {
            //华氏温度
            if (!noReading && tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                float fcurrnttemp = Float.parseFloat(tempStr);
                double convertcurtemp = 9f * fcurrnttemp / 5f + 32;

                DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
                tempStr = decimalFormat.format(convertcurtemp);
            }
            tvTemp.setText(tempStr );
        }
        if (!TextUtils.isEmpty(Babyname)) {
            // Each range sets the status text and the warning icon; HIGH and LOW show the icon,
            // NORMAL and DEFAULT hide it, and every listed case sets the text white.
            switch (range) {
                case NORMAL:
                    tvTemp.setTextColor(Color.WHITE);
                    tvStatus.setText(R.string.normaltemperature);
                    ivWarningIcon.setVisibility(View.GONE);
                    break;
                case HIGH:
                    tvTemp.setTextColor(Color.WHITE);
                    tvStatus.setText(R.string.highertemperature);
                    ivWarningIcon.setVisibility(View.VISIBLE);
                    break;
                case LOW:
                    tvTemp.setTextColor(Color.WHITE);
                    tvStatus.setText(R.string.lowertemperature);
                    ivWarningIcon.setVisibility(View.VISIBLE);
                    break;
                case DEFAULT:
                    ivWarningIcon.setVisibility(View.GONE);
                    tvTemp.setTextColor(Color.WHITE);
                    // In Fahrenheit the threshold 96.44 is formatted to one decimal as 96.4 and
                    // followed by the unit; in Celsius a fixed string is used.
                    if (tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                        double curtemp = 96.44f;
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        String tempStr00 = decimalFormat.format(curtemp);
                        tvStatus.setText(getResources().getString(R.string.devicebelow) + " " + tempStr00 + getString(R.string.fahrenheit));
                    } else {
                        tvStatus.setText(getResources().getString(R.string.below358temperature));
                    }
                    break;
                default:
                    break;
            }

            // With no reading the dial resets to 0 with the unknown text, and the warning icon
            // that the range switch may have shown is hidden.
            if (noReading) {
                addProrgress(0, getResources().getString(R.string.unkowntemperature));
                ivWarningIcon.setVisibility(View.GONE);
            } else {
                // tempStr now holds the value in the display unit, so the dial thresholds below
                // must match that unit.
                float currenttemp = Float.valueOf(tempStr);
                //华氏温度下进度条的进度显示
                if (tempUints.equals(getResources().getString(R.string.fahrenheit)))
                {
                    // The Fahrenheit dial starts at 96.4 and spans 112 tenths of a degree: 98.6
                    // gives a rounded difference of 2.2, then 2.2 * 1000 / 112 ≈ 19.6, truncated
                    // to 19; 107.6 maps to about 100.
                    if (currenttemp <= 96.4f) {
                        addProrgress(0, currenttemp + "");
                    } else {
                        double diff = Math.abs(currenttemp - 96.4f);
                        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                        String diffstr = df.format(diff);
                        // A difference that formats to "0.0" leaves the dial as it was.
                        if (diffstr.equals("0.0"))
                        {

                        } else
                            {
                            float diffnew = Float.parseFloat(diffstr);
                               float ipro = (diffnew * 10 * 100) / 112f;
                            // The text shown is the float's own string form, so 98.6f prints as
                            // "98.6".
                            addProrgress((int) ipro, currenttemp + "");
                        }
                    }
                }
                //摄氏温度下进度条的进度显示
                else {
                    // The Celsius dial starts at 35.8 and spans 62 tenths: 37.0 gives 1.2, then
                    // 1200 / 62 ≈ 19.4, truncated to 19; 42.0 maps to about 100, and readings at
                    // or below 35.8 pin it at 0.
                    if (currenttemp<= 35.8f) {
                        addProrgress(0, currenttemp + "");
                    } else {
                        double diff = Math.abs(currenttemp - 35.8f);
                        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                        String diffstr = df.format(diff);
                        if (diffstr.equals("0.0")) {

                        } else {
                            float diffnew = Float.parseFloat(diffstr);
                            float ipro = (diffnew * 10 * 100) / 62f;
                            addProrgress((int) ipro, currenttemp + "");
                        }
                    }
                }
            }
            // Because the counter is static, only the first call to get here after process start
            // begins blinking whatever the value.
            if(iRecvCurrentTmepTimes == 0)
            {
                startTimer(); //开始闪动
                bTimerStartFlag = true;
            }
            iRecvCurrentTmepTimes++;
            // Blinking stops once consecutive readings differ by less than 0.2 and restarts on a
            // larger jump: 36.5 then 36.6 stops it, and 36.6 then 37.0 starts it again. The flag
            // keeps each start or stop from running twice.
            if(!noReading && !tempStr.equals("") && tempStr != null){
                float difftemp = Float.parseFloat(tempStr) - last_current_temp;
                float diff_00 = Math.abs(difftemp);
                if (diff_00 < 0.2) {
                    if(bTimerStartFlag)
                    {
                        stopTimer();
                        bTimerStartFlag = false;
                    }
                }
                else
                {
                    if(!bTimerStartFlag)
                    {
                        startTimer();
                        bTimerStartFlag = true;
                    }
                }
                // Kept in the unit shown, for comparison with the next reading.
                last_current_temp = Float.parseFloat(tempStr);
            }

        }
    }

    /**
     * @desc 设备连接成功回调
     */
    @Override
    public void deviceConnect(String name) {
        LogUtil.e("TempF", "deviceConnect");
    }

    /**
     * @desc 设备断开连接回调
     */
    @Override
    public void deviceDisConnect() {
        LogUtil.e("TempAF", "deviceConnect");
                // Resets the status to the generic status string and the temperature to a fixed
                // placeholder; the dial and the blink timer are not changed.
                tvStatus.setText(getString(R.string.status));
                tvTemp.setText("暂无");
    }

    /**
     * @param battery 电池电量
     * @desc 展示电池电量
     */
    @Override
    public void showBattery(String battery, String battNum) {
        tvPowerNum.setText(battNum);
        tvPower.setText(battery);
    }

    /**
     * @param status 连接状态
     * @desc 刷新状态栏
     */
    @Override
    public void refreshStatus(String devicename, String status) {
        // A device name with a dash is cut to its second segment, so "ABC-1234" shows as "1234".
        if (devicename.contains("-")) {
            String[] namearr = devicename.split("-");
            devicename = namearr[1];
        }
        // The label changes only for the three status strings compared here; any other status, or
        // an empty name, leaves it as it was.
        if (!TextUtils.isEmpty(devicename) && status.equals("已连接")) {
            tvDevice.setText(devicename);
        } else if (!TextUtils.isEmpty(devicename) && status.equals("未连接")) {
            tvDevice.setText(devicename);
        } else if (!TextUtils.isEmpty(devicename) && status.equals("连接中")) {
            tvDevice.setText(devicename);
        }
    }

    /**
     * @desc 展示连接设备按钮
     */
    @Override
    public void showConnectDeviceView() {

    }

    /**
     * Resets the screen to "no reading". The battery comes from the saved "BATTERY_WD11" percentage, or
     * "--" when none is saved.
     */
    @Override
    public void refreshUI(String devicename, String status) {
        if (devicename.contains("-")) {
            String[] namearr = devicename.split("-");
            devicename = namearr[1];
        }
        // Unlike refreshStatus, the connected status does not update the label here.
        if (!TextUtils.isEmpty(devicename) && status.equals("未连接")) {
            tvDevice.setText(devicename);
        } else if (!TextUtils.isEmpty(devicename) && status.equals("连接中")) {
            tvDevice.setText(devicename);
        }
        String lefttime = "--";
        String lastacquisitiontime = PreferencesUtils.getString("BATTERY_WD11");
        if (!lastacquisitiontime.isEmpty()) {
            lefttime = lastacquisitiontime + "%";
        }
        tvPower.setText(lefttime);
        tvTemp.setText(getString(R.string.notemperature));
    }

    @OnClick({R.id.iv_user_head, R.id.ll_device, R.id.ll_history, R.id.ll_warning,R.id.iv_title_share,R.id.iv_title_back})
    public void onViewClicked(View view) {
        // Avatar, device and history need a logged-in session; without one the login screen opens
        // and the host activity is finished. Device and history also need currentFamilyUserBean,
        // otherwise a toast asks the user to pick a family member.
        switch (view.getId()) {
            case R.id.iv_user_head://头像
                if (getActivity() != null){
                    if (DeviceInfo.isLogin) {
                        //选择家庭用户列表
                        intent = new Intent(getActivity(), SelectFamilyUserActivity.class);
                        // Preselects the current user in the list when there is one.
                        if (currentFamilyUserBean != null) {
                            //设置默认家庭用户列表选项
                            intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                        }
                        startActivityForResult(intent, REQUEST_CHANGE_USER);
                    } else {
                        ErrorResponseUtil.startLogin(getActivity());
                        getActivity().finish();
                    }
                }


                break;
            case R.id.ll_device://设备管理
                if(getActivity() != null){
                    if (DeviceInfo.isLogin) {
                        if (currentFamilyUserBean != null){
                            intent = new Intent(getActivity(), PeripheralActivity.class);
                            intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                            // The result comes back in onActivityResult under
                            // REQUEST_CODE_FAMLIY_USER.
                            startActivityForResult(intent, REQUEST_CODE_FAMLIY_USER);
                        }else {
                            //提示请先选择或者家庭用户
                            ToastUtils.showLong(getResources().getString(R.string.select_famliyuser_frist));
                        }
                    } else {
                        ErrorResponseUtil.startLogin(getActivity());
                        getActivity().finish();
                    }
                }

                break;
            case R.id.ll_history://历史记录
                if(getActivity() != null){
                    if (DeviceInfo.isLogin) {
                        if (currentFamilyUserBean != null){
                            intent = new Intent(getActivity(), DateActivity.class);
                            startActivity(intent);
                        }else {
                            //提示请先选择或者家庭用户
                            ToastUtils.showLong(getResources().getString(R.string.select_famliyuser_frist));
                        }

                    } else {
                        ErrorResponseUtil.startLogin(getActivity());
                        getActivity().finish();
                    }
                }

                break;
            // Warning settings, share and back work without a login or a selected user.
            case R.id.ll_warning:
                intent = new Intent(getActivity(), TempWarningSetting.class);
                startActivity(intent);
                break;
            case R.id.iv_title_share:
                ShareUtils.toShare(getActivity());
                break;
            case R.id.iv_title_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FAMLIY_USER://设备管理
                // -1 is Activity.RESULT_OK; any other result does nothing in either case.
                if (resultCode == -1) {
                    FamilyUserBean bean = data.getParcelableExtra("FamilyUserBean");

                    // A returned user opens PeripheralActivity and then falls through, so the same
                    // user also becomes current and its name is shown; a missing user returns
                    // before that.
                    if (bean != null && getActivity() != null) {
                        intent = new Intent(getActivity(), PeripheralActivity.class);
                        intent.putExtra("FamilyUserBean", bean);
                        startActivity(intent);
                    } else {
                        fenrolix.com.taxilibrary.utils.basic.LogUtil.e(TAG, "选择家庭用户失败!");
                        return;
                    }
                }
                // 继续按切换用户处理
            case REQUEST_CHANGE_USER://选择用户
                // Any result other than -1 leaves the current user unchanged.
                if (resultCode == -1) {
                    FamilyUserBean bean = data.getParcelableExtra("FamilyUserBean");

                    if (bean != null && getActivity() != null) {
                        currentFamilyUserBean = bean;
                        //更新用户名
                        tvUserName.setText(bean.getNickname());
                    } else {
                        fenrolix.com.taxilibrary.utils.basic.LogUtil.e(TAG, "选择家庭用户失败!");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(TestTmpContract.Presenter presenter) {
        // Must run before onResume, which closes the host activity while no presenter is set.
        mPresenter = presenter;
    }
}
