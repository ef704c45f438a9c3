/*
 * Shows the live thermometer reading for the selected family member on a dial, together with range
 * status, battery level and the connected device name, and sends taps to user selection, device
 * pairing, history and warning screens. A presenter pushes readings and connection changes in
 * through the view callbacks, and Bluetooth broadcasts received locally are handed to that
 * presenter only while logged in. Each reading sets the dial progress and can start or stop a
 * blink timer, whose background ticks are posted to a Handler that toggles the text color. Two
 * preference flags, set by the onboarding buttons, decide in onResume which first-use overlay is
 * shown and whether the main entries respond to taps. onPause and onStop save the displayed values
 * so that onResume can restore them when returning from another screen while a device is
 * connected.
 */
package com.fenretro.inteligentthemometer.ui.temperature.home;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.temperature.TempWarningSetting;
import com.fenretro.inteligentthemometer.ui.temperature.data.DateActivity;
import com.fenretro.inteligentthemometer.ui.temperature.device.PeripheralActivity;
import com.fenretro.inteligentthemometer.ui.view.CircleImageView;
import com.fenretro.inteligentthemometer.ui.view.adview.VerticalADView;
import com.fenretro.inteligentthemometer.util.ShareUtils;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TempFragment extends BaseFragment implements TempContract.View {

    private static final String TAG = "TempFragment";
    /**
     * Request code used when opening the device screen; its result falls through to the same
     * handling as REQUEST_CHANGE_USER in onActivityResult.
     */
    private static final int REQUEST_CODE_FAMLIY_USER = 0x01;
    private static final int REQUEST_CHANGE_USER = 0x02;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.iv_user_head)
    CircleImageView ivUserHead;
    @BindView(R.id.iv_user_head_first)
    CircleImageView ivUserHeadFirst;
    @BindView(R.id.rl_connect_first)
    RelativeLayout firstConnect;
    @BindView(R.id.rl_select_user_first)
    RelativeLayout firstSelectUser;
    @BindView(R.id.temp_progress_bar)
    DialProgress progressBar;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.id_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_warning_icon)
    ImageView ivWarningIcon;
    @BindView(R.id.ll_warning)
    LinearLayout llWarning;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    Unbinder unbinder;
    String babyname;
    /**
     * Blink phase read and flipped by mHandler on each tick: true means the text was last set to
     * white.
     */
    boolean change = false;
    private TempContract.Presenter mPresenter;
    /**
     * Static, so the count survives across instances of this fragment for the life of the process;
     * blinking starts automatically only while it is still zero.
     */
    private static int iRecvCurrentTmepTimes = 0;
    /**
     * Previous reading, in the displayed unit, used for the 0.2 change test; static like the
     * counter above and starts at 0.0, so the first real reading always differs by 0.2 or more.
     */
    private static float last_current_temp = (float) 0.0;
    /**
     * Tracks whether a blink task is currently scheduled, so callers start or stop the timer only
     * when the state actually changes.
     */
    private boolean bTimerStartFlag = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Celsius baseline for the dial: progress is ten times the degrees above this value, e.g. 36.5
     * gives 10 × 2.5 = 25.
     */
    private float lower_Temperature = (float) 34.0;
    private String lastTemp;

    /**
     * Reuses existing Timer and TimerTask objects and creates them only when stopTimer has cleared
     * them; a TimerTask can be scheduled just once, so a running timer must be stopped before this
     * is called again.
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

        // First tick fires at once, then every 750 ms on the Timer's own background thread, which
        // is why run() only posts a message rather than touching views.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 750);
    }

    /**
     * Cancelling both objects and nulling the references lets the next startTimer build fresh
     * ones, because a cancelled Timer or TimerTask cannot be scheduled again.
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
     * Called from the Timer thread; Message.obtain reuses a pooled message that already targets
     * mHandler, so handleMessage runs on the handler's thread.
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    private static final int UPDATE_TEXTVIEW = 0;

    // 温度文字闪烁：在透明与白色之间切换
    private Handler mHandler = new Handler() {
        // tvTemp is checked for null because ticks can still arrive after the views have been
        // unbound; color 0 is fully transparent, so the reading alternates between hidden and
        // white.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    if (tvTemp != null) {
                        if (change) {
                            change = false;
                            tvTemp.setTextColor(0);
                        } else {
                            change = true;
                            tvTemp.setTextColor(Color.WHITE);
                        }
                    }
                    break;
            }
        }
    };

    private FamilyUserBean currentFamilyUserBean;
    private String tempUints;
    private VerticalADView adView;

    @Override
    public void setPresenter(TempContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 启动ble连接
        BlueConnectService.getInstance().start("KEY_DEVICE_WD11");
        // 注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("receiveMessage"));

        // The observer's onChange does nothing, so these two events currently cause no change in
        // this fragment.
        EventSubject.getInstance().registerObserver(new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] data) {

            }
        }, new String[]{"REFRESH_UI_FAMILYUSER_CHANGE", "SYSTEM_LOGING_SUCCESS"});


    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_temp;
    }

    // 获取标题栏标题
    @Override
    protected int getTitleStringId() {
        return 0;
    }

    // 是否为浅色标题
    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void initView(View mRootView) {

        // Starts the dial at zero with the no-temperature text until the first reading arrives.
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(getString(R.string.index_menu1));
        addProrgress(0, getResources().getString(R.string.notemperature));

        // On first run the unit preference is empty, so Celsius is chosen and saved; later reads
        // return the saved value, and temperatureChange compares it against the Fahrenheit string
        // resource.
        String tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        if (!TextUtils.isEmpty(tempuint))
            tempUints = tempuint;
        else {
            tempUints = "℃";
            PreferencesUtils.putString("TEMPERATURE_UINT", "℃");
        }
        tvTempUnit.setText(tempUints);
        // The user is normally set in onResume, and this only fills the name if one is already
        // present when the view is built.
        if (currentFamilyUserBean != null)
            tvUserName.setText(currentFamilyUserBean.getNickname());

        adView = (VerticalADView) mRootView.findViewById(R.id.adview);

    }


    /**
     * Used by onResume to disable the main entries while an onboarding overlay is showing; the
     * overlay buttons themselves are not affected.
     */
    private void setClickable(boolean enable) {
        ivUserHead.setClickable(enable);
        llDevice.setClickable(enable);
        llHistory.setClickable(enable);
        llWarning.setClickable(enable);
    }

    /**
     * Keeps the dial value and the large temperature text updated together; callers pass 0 along
     * with the no-temperature text when there is no reading.
     */
    public void addProrgress(float iProgress, String tempCurrent) {
        //动态更新progressBar的值
        progressBar.setValue(iProgress);
        tvTemp.setText(tempCurrent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPause runs before onStop, so these values are saved before isJump is set, and onResume
        // later restores them as a pair.
        jumpTemp = tvTemp.getText().toString();
        progress = progressBar.getProgress();
        jumpPower = tvPower.getText().toString();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the fragment left the screen, so the next onResume restores the saved reading
        // instead of waiting for a new one.
        isJump = true;

    }

    @Override
    public void onDestroy() {
        // The timer is stopped and pending blink messages are removed before the receiver is
        // unregistered, so no tick or broadcast can reach the views after destruction.
        stopTimer();
        bTimerStartFlag = false;
        mHandler.removeMessages(UPDATE_TEXTVIEW);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private String jumpTemp = "--";
    private int progress = 0;
    private String jumpPower = "";
    private boolean isJump = false;  //是否跳了界面
    private boolean isConnected = false;  //设备是否已连接

    @Override
    public void onResume() {
        super.onResume();

        // The user is re-read from the cache on every resume, because a selection made on another
        // screen may have changed it.
        currentFamilyUserBean = FamilyUserCache.getInstance().getLastUser();

        // Onboarding order: first select a user, which sets SPLASH_FIRST_SELECT, then connect a
        // device, which sets SPLASH_BABY; main entries become clickable only when both flags are
        // set and a user exists.
        boolean SPLASH_FIRST_SELECT = PreferencesUtils.getBoolean("SPLASH_FIRST_SELECT", false);
        if (!SPLASH_FIRST_SELECT) {
            firstSelectUser.setVisibility(View.VISIBLE);
            firstConnect.setVisibility(View.GONE);
            setClickable(false);
        } else if (currentFamilyUserBean == null) {
            // With the first selection done but no cached user, the select overlay is shown again,
            // and the connect overlay keeps whatever visibility it already had.
            firstSelectUser.setVisibility(View.VISIBLE);
            setClickable(false);
        } else {
            // A user exists but the connect step has not been tapped yet, so the connect overlay
            // replaces the select overlay.
            boolean SPLASH_BABY = PreferencesUtils.getBoolean("SPLASH_BABY", false);
            if (!SPLASH_BABY) {
                firstConnect.setVisibility(View.VISIBLE);
                firstSelectUser.setVisibility(View.GONE);
                setClickable(false);
            } else {
                firstSelectUser.setVisibility(View.GONE);
                firstConnect.setVisibility(View.GONE);
                setClickable(true);
            }
        }

        tvUserName.setText(currentFamilyUserBean == null ? "" : currentFamilyUserBean.getNickname());
        // Without a presenter the screen cannot receive readings, so the host activity is closed
        // and the rest of the resume steps are skipped.
        if (mPresenter == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }
        mPresenter.start();
        //从其它页面跳转回来时回显之前的数据
        if (isConnected && isJump) {
            addProrgress(progress, jumpTemp);
            showBattery(jumpPower);

            isJump = false;
        }
        //Fragment加载时显示本地缓存的头像
        if (DeviceInfo.isLogin && currentFamilyUserBean != null) {
            // The avatar path is stored in preferences under the phone number followed by the user
            // id, so each logged-in phone keeps its own picture per family user.
            String filePath = PreferencesUtils.getString(DeviceInfo.phone + FamilyUserCache.getInstance().getLastUser().getId(), "");
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // Only the main avatar is gated on the path being an existing file; the first-use
                // avatar is loaded from the path in either case, with the default picture as
                // placeholder.
                if (file.isFile())
                    Glide.with(TempFragment.this).load(file).dontAnimate().placeholder(R.drawable.my_photo_default).into(ivUserHead);
                Glide.with(TempFragment.this).load(file).dontAnimate().placeholder(R.drawable.my_photo_default).into(ivUserHeadFirst);
            } else {
                ivUserHead.setImageResource(R.drawable.my_photo_default);
                ivUserHeadFirst.setImageResource(R.drawable.my_photo_default);
            }
        } else {
            ivUserHead.setImageResource(R.drawable.my_photo_default);
            ivUserHeadFirst.setImageResource(R.drawable.my_photo_default);
        }
    }

    @Override
    public void temperatureChange(TempRange range, String tempStr) {
        LogUtil.i(tempStr);
        // An empty reading is replaced with the no-temperature text, and noTemp keeps the other
        // steps from parsing it as a number.
        boolean noTemp = TextUtils.isEmpty(tempStr);
        if (noTemp)
            tempStr = getString(R.string.notemperature);
        // Concatenating with "" makes Babyname non-empty for any id, so the text and range
        // branches below run whenever a user has been selected.
        FamilyUserBean lastUser = FamilyUserCache.getInstance().getLastUser();
        String Babyname = lastUser == null ? "" : "" + lastUser.getId();

        if (TextUtils.isEmpty(Babyname)) {
            tvUserName.setText("");
        } else {
            // Readings arrive in Celsius and are converted only when Fahrenheit is the chosen
            // unit, e.g. 37.0 gives 9 × 37 / 5 + 32 = 98.6, formatted as "98.6"; every later step
            // then works with the Fahrenheit value.
            if (!noTemp && tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                float fcurrnttemp = Float.parseFloat(tempStr);
                double convertcurtemp = (float) (9 * fcurrnttemp / 5 + 32);
                // Locale.US forces a dot as the decimal separator so that Float.valueOf and
                // Float.parseFloat can read the text back further down.
                DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
                tempStr = decimalFormat.format(convertcurtemp);
            }
            tvTemp.setText(tempStr);
        }

        if (!TextUtils.isEmpty(Babyname)) {
            switch (range) {
                case NORMAL:
                    tvTemp.setTextColor(0xFFFFFFFF);
                    tvStatus.setText(R.string.normaltemperature);
                    ivWarningIcon.setVisibility(View.GONE);
                    break;
                case HIGH:
                    tvTemp.setTextColor(0xFFFFFFFF);
                    tvStatus.setText(R.string.highertemperature);
                    ivWarningIcon.setVisibility(View.VISIBLE);
                    break;
                case LOW:
                    tvTemp.setTextColor(0xFFFFFFFF);
                    tvStatus.setText(R.string.lowertemperature);
                    ivWarningIcon.setVisibility(View.VISIBLE);
                    break;
                case DEFAULT:
                    ivWarningIcon.setVisibility(View.GONE);
                    tvTemp.setTextColor(0xFFFFFFFF);
                    // The Fahrenheit hint is built from a constant formatted with "#.0", which
                    // gives "96.4"; this format uses the device locale, so its separator can
                    // differ from the dot used elsewhere.
                    if (tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                        double curtemp = 96.43999481201172;
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        String tempStr00 = decimalFormat.format(curtemp);
                        tvStatus.setText(getResources().getString(R.string.devicebelow) + " " + tempStr00 + getString(R.string.fahrenheit));
                    } else {
                        tvStatus.setText(getResources().getString(R.string.below358temperature));
                    }
                    break;
            }

            // With no reading the dial is reset to zero and the warning icon is hidden, overriding
            // the icon set by the range switch above.
            if (noTemp) {
                addProrgress(0, getResources().getString(R.string.notemperature));
                ivWarningIcon.setVisibility(View.GONE);
            } else {
                // tempStr is already in the display unit at this point, so the threshold checks
                // below use the Fahrenheit or Celsius baseline to match.
                float currenttemp = Float.valueOf(tempStr);

                if (tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                    // Fahrenheit readings at or below the 96.4 baseline leave the dial at zero
                    // while still showing the number.
                    if (currenttemp <= 96.4f) {
                        addProrgress(0, currenttemp + "");
                    } else {
                        // The difference is rounded to one decimal before scaling, e.g. 98.6 −
                        // 96.4 gives "2.2", so small float errors in the subtraction do not reach
                        // the dial.
                        double diff = Math.abs(currenttemp - 96.4f);
                        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
                        String diffstr = df.format(diff); //字符型
                        // The dial is updated only when the formatted difference is not the exact
                        // string "0.0"; otherwise the previous progress and text stay on screen.
                        if (!diffstr.equals("0.0")) {
                            float diffnew = Float.parseFloat(diffstr);
                            // Fahrenheit scale: tenths of a degree above the baseline times 100 /
                            // 112, e.g. 2.2 gives 22 × 100 / 112 ≈ 19.6, truncated to 19.
                            float ipro = (10 * diffnew) * 100f / 112;
                            addProrgress((int) ipro, currenttemp + "");
                        }
                    }
                } else {
                    // Celsius readings below lower_Temperature leave the dial at zero; a reading
                    // equal to it goes to the branch below.
                    if (currenttemp < lower_Temperature) {
                        addProrgress(0, currenttemp + "");
                    } else {
                        // Same rounding as the Fahrenheit branch, but the Celsius progress is just
                        // tenths above the baseline, e.g. 36.5 gives "2.5" and a dial value of 25.
                        double diff = Math.abs(currenttemp - lower_Temperature);
                        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
                        String diffstr = df.format(diff); //字符型
                        if (!diffstr.equals("0.0")) {
                            float diffnew = Float.parseFloat(diffstr);
                            Log.e("diffnew   ", diffnew + "");
                            float ipro = (10 * diffnew);
                            addProrgress((int) ipro, currenttemp + "");
                        }
                    }
                }
            }

            // Only the first reading since process start turns blinking on here; after that, the
            // change test below decides.
            if (iRecvCurrentTmepTimes == 0) {
                startTimer();
                bTimerStartFlag = true;
            }
            iRecvCurrentTmepTimes++;

            // 温度变化小于0.2时停止闪烁，否则开始闪烁
            if (!noTemp && !tempStr.equals("") && tempStr != null) {
                // Blinking reflects a changing reading: a change of 0.2 or more starts it, a
                // smaller one stops it, e.g. 36.5 then 36.6 differs by 0.1 and stops the blink.
                float difftemp = Float.parseFloat(tempStr) - last_current_temp;
                float diff_00 = Math.abs(difftemp);
                if (diff_00 < 0.2) {
                    if (bTimerStartFlag) {
                        stopTimer();
                        bTimerStartFlag = false;
                    }
                } else {
                    if (!bTimerStartFlag) {
                        startTimer();
                        bTimerStartFlag = true;
                    }
                }
                // Saved only for real readings, so an empty reading does not reset the comparison
                // base.
                last_current_temp = Float.parseFloat(tempStr);
            }
        }
    }

    @Override
    public void deviceConnect(String name) {
        LogUtil.e("TempF", "deviceConnect");
    }


    @Override
    public void deviceDisConnect() {
        LogUtil.e("TempAF", "deviceConnect");
        // Only the status and temperature text are reset; the dial progress and the battery text
        // keep their last values.
        tvStatus.setText(getString(R.string.status));
        tvTemp.setText(getString(R.string.notemperature));
    }

    @Override
    public void showBattery(String battery) {
        tvPower.setText(battery);
    }


    @Override
    public void refreshStatus(String devicename, String status) {
        // A name containing a dash is shortened to the part after the first dash, e.g. "AB-12"
        // becomes "12".
        if (devicename.contains("-"))
            devicename = devicename.split("-")[1];
        // Status values are compared as exact literal strings; only the connected value sets
        // isConnected, which onResume needs before it restores saved readings, while the
        // connecting value leaves the flag as it is.
        if (!TextUtils.isEmpty(devicename) && status.equals("已连接")) {//表示服务启动并且设备已经连接
            isConnected = true;
            tvDevice.setText(devicename);
        } else if (!TextUtils.isEmpty(devicename) && status.equals("未连接")) {//表示服务启动但是设备没有连接
            isConnected = false;
            tvDevice.setText(getResources().getString(R.string.status));
        } else if (!TextUtils.isEmpty(devicename) && status.equals("连接中")) { //表示正在尝试连接设备
            tvDevice.setText(devicename);
        }
    }

    @Override
    public void showConnectDeviceView() {

    }

    @Override
    public void refreshUI(String devicename, String status) {


        // Uses the same dash trimming as refreshStatus; both the not-connected and connecting
        // states show the generic status text here, and isConnected is left unchanged.
        if (devicename.contains("-"))
            devicename = devicename.split("-")[1];

        if (!TextUtils.isEmpty(devicename) && status.equals("未连接")) {//表示服务启动但是设备没有连接
            tvDevice.setText(getResources().getString(R.string.status));
        } else if (!TextUtils.isEmpty(devicename) && status.equals("连接中")) { //表示正在尝试连接设备
            tvDevice.setText(getResources().getString(R.string.status));
        }

        // Battery and temperature text are reset every time, whatever the status value is.
        String lefttime = "--";
        tvPower.setText(lefttime);
        tvTemp.setText(getString(R.string.notemperature));
    }

    @Override
    public void showAd(List<ADBean> list) {
    }

    @Override
    public void closeAD() {
    }


    @OnClick({R.id.iv_user_head, R.id.ll_device,
            R.id.ll_history, R.id.ll_warning,
            R.id.iv_user_head_first, R.id.ll_connect_device, R.id.iv_back, R.id.iv_title_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_user_head://头像
                // The avatar opens user selection only when logged in; the current user is passed
                // along so the list can start from it.
                if (getActivity() != null && DeviceInfo.isLogin) {
                    intent = new Intent(getActivity(), SelectFamilyUserActivity.class);
                    if (currentFamilyUserBean != null) {
                        intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                        intent.putExtra("isMainTheme", false);
                    }
                    startActivityForResult(intent, REQUEST_CHANGE_USER);
                }
                break;
            // The device entry needs a selected user; without one it shows a toast and opens user
            // selection instead, using the request code that only updates the user.
            case R.id.ll_device:
                if (getActivity() != null && DeviceInfo.isLogin) {
                    if (currentFamilyUserBean != null) {

                        intent = new Intent(getActivity(), PeripheralActivity.class);
                        intent.putExtra("KEY_DEVICE", "KEY_DEVICE_WD11");
                        intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                        startActivityForResult(intent, REQUEST_CODE_FAMLIY_USER);
                    } else {
                        // Before login, this and the history entry do nothing; the warning entry
                        // below has no login check.
                        ToastUtils.showLong(getResources().getString(R.string.select_famliyuser_frist));

                        intent = new Intent(getActivity(), SelectFamilyUserActivity.class);
                        if (currentFamilyUserBean != null) {
                            intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                            intent.putExtra("isMainTheme", false);
                        }
                        startActivityForResult(intent, REQUEST_CHANGE_USER);
                    }

                }
                break;
            case R.id.ll_history: {   //点击宝宝历史页面

                if (getActivity() != null && DeviceInfo.isLogin) {
                    if (currentFamilyUserBean != null) {

                        intent = new Intent(getActivity(), DateActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showLong(getResources().getString(R.string.select_famliyuser_frist));
                    }
                }
            }
            break;
            case R.id.ll_warning:      //警告提醒
                // Opens warning settings without waiting for a result, so nothing on this screen
                // changes when it returns.
                intent = new Intent(getActivity(), TempWarningSetting.class);
                startActivity(intent);
                break;
            case R.id.iv_user_head_first:

                if (getActivity() != null) {
                    intent = new Intent(getActivity(), SelectFamilyUserActivity.class);
                    if (currentFamilyUserBean != null) {
                        intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                        intent.putExtra("isMainTheme", false);
                    }
                    startActivityForResult(intent, REQUEST_CHANGE_USER);
                    // The flag is written as soon as selection opens, whatever the result, so the
                    // next onResume moves on to the connect step.
                    PreferencesUtils.putBoolean("SPLASH_FIRST_SELECT", true);
                }
                break;
            case R.id.ll_connect_device:
                if (getActivity() != null && DeviceInfo.isLogin) {
                    if (currentFamilyUserBean != null) {
                        // Setting SPLASH_BABY before launching lets the next onResume hide both
                        // overlays and enable the main entries.
                        PreferencesUtils.putBoolean("SPLASH_BABY", true);
                        intent = new Intent(getActivity(), PeripheralActivity.class);
                        intent.putExtra("KEY_DEVICE", "KEY_DEVICE_WD11");
                        intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                        startActivityForResult(intent, REQUEST_CODE_FAMLIY_USER);
                    } else {
                        ToastUtils.showLong(getResources().getString(R.string.select_famliyuser_frist));

                        intent = new Intent(getActivity(), SelectFamilyUserActivity.class);
                        if (currentFamilyUserBean != null) {
                            intent.putExtra("FamilyUserBean", currentFamilyUserBean);
                            intent.putExtra("isMainTheme", false);
                        }
                        startActivityForResult(intent, REQUEST_CHANGE_USER);
                    }
                }
                break;
            // Uses the shared intent field, which each branch above overwrites before use.
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_title_share:
                ShareUtils.toShare(getActivity());
                break;
        }

    }


    // fragment 跳转 activity   或 activity 跳转fragment时
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // On success with a returned user the device screen is opened again, and control then
            // falls into the next case to make that user current; a missing user logs an error and
            // breaks out.
            case REQUEST_CODE_FAMLIY_USER:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only when resultCode is RESULT_OK; a canceled result skips both
                    // cases without touching the current user.
                    FamilyUserBean bean = data.getParcelableExtra("FamilyUserBean");
                    if (bean != null && getActivity() != null) {
                        intent = new Intent(getActivity(), PeripheralActivity.class);
                        intent.putExtra("FamilyUserBean", bean);
                        startActivity(intent);
                    } else {
                        fenrolix.com.taxilibrary.utils.basic.LogUtil.e(TAG, "选择家庭用户失败!");
                        break;
                    }
                }
                // 选择成功后继续更新当前家庭用户
            case REQUEST_CHANGE_USER:
                // Only the in-memory user and the name label change here; the cache and the avatar
                // are refreshed by the next onResume.
                if (resultCode == Activity.RESULT_OK) {
                    FamilyUserBean bean = data.getParcelableExtra("FamilyUserBean");
                    if (bean != null && getActivity() != null) {
                        currentFamilyUserBean = bean;
                        tvUserName.setText(bean.getNickname());
                    } else fenrolix.com.taxilibrary.utils.basic.LogUtil.e(TAG, "选择家庭用户失败!");
                }

                break;


        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is detached, so nothing is done when there
            // is no host activity.
            if (getActivity() != null) {
                if (DeviceInfo.isLogin) {
                    // While logged in, the raw intent is passed unchanged to the presenter, which
                    // parses it and calls back into this view.
                    mPresenter.blueToothCallback(intent);
                } else {
                    // Logged out, the device and user labels are cleared instead of showing
                    // readings.
                    tvDevice.setText("--");
                    tvUserName.setText("");
                }
            }
        }
    };
    /**
     * Shared by every navigation branch in onViewClicked and by onActivityResult; each one assigns
     * it right before use.
     */
    Intent intent;
}
