/*
 * Runs one blood pressure measurement over Bluetooth LE and lets the user save the reading for a
 * family member. A measure tap either reuses a device LeProxy already has connected, or scans for
 * ten seconds for a device whose name matches and then connects. Every LeProxy broadcast goes to
 * the presenter, which calls back through the View methods. Those callbacks send hex commands to
 * the stored address and switch the overlay between its measuring, result and error states. Saving
 * opens a family-user picker, and its result uploads the last reading through HttpService.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ble.api.DataUtil;
import com.clj.fastble.BleManager;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart.BloodPressureChartActivity;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.view.adview.VerticalADView;
import com.fenretro.inteligentthemometer.util.BleDataUtils;
import com.fenretro.inteligentthemometer.util.JumpThirdAppUtil;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodPressureFragment extends BaseFragment implements BloodPressureContract.View {

    public static BloodPressureFragment newInstance() {
        return new BloodPressureFragment();
    }

    @BindView(R.id.btn_bloodpressure_buy)
    Button buyBtn;
    @BindView(R.id.iv_bloodpressure_topbg)
    ImageView ivTopbg;
    @BindView(R.id.btn_bloodpressure_measure)
    Button measureBtn;
    @BindView(R.id.tv_bloodpressure_high)
    TextView systolicTv;
    @BindView(R.id.tv_bloodpressure_low)
    TextView diastolicTv;
    @BindView(R.id.tv_bloodpressure_heart)
    TextView heartTv;
    @BindView(R.id.iv_bloodpressure_heart)
    ImageView heartIv;
    @BindView(R.id.tv_bloodpressure_testing)
    TextView testingTv;
    @BindView(R.id.ll_bloodpressure_test_root)
    RelativeLayout testBg;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_bloodpressure_current)
    TextView currentPressureTv;
    @BindView(R.id.rl_first_use)
    RelativeLayout rlFirstUse;

    /**
     * The heart pulse animation, created in onDeviceStart and cancelled and set to null on a
     * result or an error, so null means no pulse is running.
     */
    private Animation heartAnimation;
    private BluetoothAdapter mBluetoothAdapter;
    private BleManager bleManager;

    /**
     * The singleton whose service binder is set by the hosting activity's service connection.
     * connect and send both depend on that binding having completed.
     */
    private LeProxy mLeProxy;
    private BloodPressureContract.Presenter mPresenter;
    /**
     * The device address that later commands go to. It is set by the scan callback or by
     * onConnect, and stays null until one of them runs.
     */
    private String address;


    /**
     * The latest reading, replaced on each refreshData call. While it is null, the save flow in
     * onActivityResult returns without uploading.
     */
    private BloodPressureBean resultPressureBean;
    private static final int REQUEST_CODE_SELECT_USER = 1;
    /**
     * True from the start of startTest until a result or an error arrives. onReceiverError reads
     * it to decide whether to reveal the hidden panel.
     */
    private boolean startTest = false;

    @Override
    public void setPresenter(BloodPressureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Lists the LeProxy actions that reach mLocalReceiver. An action not added here is never
     * forwarded to the presenter.
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        filter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        filter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        filter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        filter.addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction(".LeProxy.ACTION_RSSI_AVAILABLE");
        filter.addAction(".LeProxy.ACTION_DATA_AVAILABLE");
        return filter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mLeProxy = LeProxy.getInstance();
        // Registered here and unregistered in onDestroy. The receiver therefore keeps forwarding
        // while the fragment exists, including when its view is not resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, makeFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays false until the first-use button is tapped. Until then the overlay covers
        // the screen and the main controls stay disabled.
        if (PreferencesUtils.getBoolean("SPLASH_PRESSURE", false)) {
            setClickable(true);
            rlFirstUse.setVisibility(View.GONE);
        } else {
            setClickable(false);
            rlFirstUse.setVisibility(View.VISIBLE);
        }
        initADView();
        // mPresenter must already be set through setPresenter before the first resume, or this
        // call throws.
        mPresenter.start();
        StatusBarCompat.compat(mContext, Color.parseColor("#FD84AC"));

    }

    private VerticalADView adView;

    private void initADView() {
        adView = (VerticalADView) mRootView.findViewById(R.id.adview);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_blood_pressure;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.index_menu3;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void initView(View mRootView) {
        rightIv.setImageResource(R.drawable.nxgj_ico_analysis);
        ViewGroup.LayoutParams params = ivTopbg.getLayoutParams();
        // Keeps the header image at a fixed ratio to the screen width. For example, a width of
        // 1080 gives 1080 * 1125 / 1050 = 1157 after integer truncation.
        params.height = DeviceInfo.width * 1125 / 1050;
        ivTopbg.setLayoutParams(params);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chart needs a signed-in user, so anyone not signed in is sent to the country
                // selection screen of the login flow instead.
                if (!DeviceInfo.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                } else {
                    Intent intent = new Intent(mContext, BloodPressureChartActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Dismisses the result panel and turns back on the controls that onDeviceStart disabled.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testBg.setVisibility(View.GONE);
                setClickable(true);
            }
        });
    }


    /**
     * Puts the panel into its measuring state. Earlier values are hidden and the save listener is
     * removed. The close icon is hidden so the panel cannot be dismissed mid-measurement. Any
     * progress dialog from scanning or connecting is closed.
     */
    private void onDeviceStart() {
        dismissProgressDialog();
        setClickable(false);
        testBg.setVisibility(View.VISIBLE);
        systolicTv.setVisibility(View.GONE);
        diastolicTv.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        currentPressureTv.setVisibility(View.VISIBLE);
        testingTv.setText(getResources().getString(R.string.checking));
        testingTv.setTextColor(Color.parseColor("#999999"));
        testingTv.setOnClickListener(null);
        heartTv.setText("");
        currentPressureTv.setText(getResources().getString(R.string.current_pressure) + "  " + "--" + "mmHg");
        // Scales from 1.0 down to 0.8 around the view's centre. With 400 ms per pass and REVERSE
        // mode, one full beat takes 800 ms, and the beat repeats until cancelled.
        heartAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartAnimation.setDuration(400);// 设置动画持续时间
        heartAnimation.setRepeatMode(Animation.REVERSE);
        heartAnimation.setRepeatCount(Animation.INFINITE);
        heartAnimation.setInterpolator(new OvershootInterpolator());
        heartIv.startAnimation(heartAnimation);
    }

    /**
     * Changes only whether these views accept taps; their visibility is left as it is.
     */
    private void setClickable(boolean clickable) {
        rightIv.setClickable(clickable);
        backIv.setClickable(clickable);
        buyBtn.setClickable(clickable);
        measureBtn.setClickable(clickable);
    }

    /**
     * Shows the final values and turns the status text into a save button. Tapping it opens the
     * family-user picker, and onActivityResult handles the choice.
     */
    private void onReceiverResult(BloodPressureBean bean) {
        startTest = false;
        systolicTv.setVisibility(View.VISIBLE);
        diastolicTv.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        currentPressureTv.setVisibility(View.GONE);
        systolicTv.setText(getResources().getString(R.string.systolic) + "  " + bean.getSystolic() + " mmHg");
        diastolicTv.setText(getResources().getString(R.string.diastolic) + "  " + bean.getDiastolic() + " mmHg");
        heartTv.setText(bean.getHeartRate() + " bmp");
        testingTv.setTextColor(getResources().getColor(R.color.theme));
        testingTv.setText(getResources().getString(R.string.save_data));
        testingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, SelectFamilyUserActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
            }
        });

        // Stops the pulse. Setting the field to null lets a later result or error skip the cancel.
        if (heartAnimation != null) {
            heartAnimation.cancel();
            heartAnimation = null;
        }
    }

    /**
     * Keeps the pressure values hidden; during a measurement the panel shows the error. Either the close icon or a tap on the text dismisses the
     * panel and re-enables the buttons.
     */
    private void onReceiverError() {
        if (startTest) {
            testBg.setVisibility(View.VISIBLE);
        }
        startTest = false;
        ivClose.setVisibility(View.VISIBLE);
        testingTv.setText(getResources().getString(R.string.test_error));
        testingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testBg.setVisibility(View.GONE);
                setClickable(true);
            }
        });
        if (heartAnimation != null) {
            heartAnimation.cancel();
            heartAnimation = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the family-user picker result is handled. The picked user arrives as the parcelable
        // extra named FamilyUserBean.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    FamilyUserBean mUserBean = data.getParcelableExtra("FamilyUserBean");
                    // The user is cached as the last blood pressure user before either check. The
                    // cache is therefore updated even when there is no reading to upload.
                    FamilyUserCache.getInstance().saveLastBooldPressureUser(mUserBean);
                    if (mUserBean == null) {
                        return;
                    }
                    if (resultPressureBean == null) {
                        return;
                    }
                    showProgressDialog(getResources().getString(R.string.save_data));
                    // Uploads the stored reading for the chosen user. Success closes the panel and
                    // re-enables the controls. A failure only closes the dialog and shows a toast,
                    // so the panel stays open and the save text can be tapped again.
                    HttpService.getInstance().tempBloodPressureAdd( mUserBean.getId(),resultPressureBean.getSystolic(),resultPressureBean.getDiastolic(),resultPressureBean.getHeartRate(), new NetworkCallback(){
                        @Override
                        public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                            dismissProgressDialog();
                            testBg.setVisibility(View.GONE);
                            setClickable(true);
                            ToastUtils.showLong(getResources().getString(R.string.save_success));
                        }

                        @Override
                        public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                            dismissProgressDialog();
                            ErrorResponseUtil.checkLoginAndStartLogin(mContext,commonParams);
                            ToastUtils.showLong(commonParams.getErrorStr());
                        }

                        @Override
                        public void onErrorNetwork(String error) {
                            dismissProgressDialog();
                            ToastUtils.showLong(error);
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * The two measure buttons share one sign-in check. The first-use button also records that the
     * intro overlay has been seen.
     */
    @OnClick({R.id.btn_bloodpressure_buy, R.id.btn_bloodpressure_measure,R.id.btn_bloodpressure_measure_first})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bloodpressure_buy:
                // Opens an external app at a fixed item id; no measurement state is touched.
                JumpThirdAppUtil.startTaobao(mContext, "558650738619");

                break;
            case R.id.btn_bloodpressure_measure_first:

                // Persisting the flag keeps the first-use overlay hidden on every later onResume.
                PreferencesUtils.putBoolean("SPLASH_PRESSURE", true);
                rlFirstUse.setVisibility(View.GONE);
                setClickable(true);
                if (!DeviceInfo.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                } else {
                    startTest();
                }
                break;
            case R.id.btn_bloodpressure_measure:
                if (!DeviceInfo.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                } else {
                    startTest();
                }

                break;
            default:
        }
    }

    @Override
    public void onTipDismiss() {
        super.onTipDismiss();
        startTest();
    }

    /**
     * The progress dialog stays up until onDeviceStart closes it, the scan timeout closes it, or a
     * scan match replaces it with the connecting dialog.
     */
    private void startTest() {
        startTest = true;
        showProgressDialog(getResources().getString(R.string.seach_bluetooth));
        List<BluetoothDevice> connectedDevices = mLeProxy.getConnectedDevices();
        // A device LeProxy already has connected is reused without scanning. Only the first one in
        // the list is used.
        if (connectedDevices != null && connectedDevices.size() > 0) {
            onConnect(connectedDevices.get(0).getAddress());
        } else {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // If no matching device appears within SCAN_TIME, scanRunnable stops the scan and
            // reports that none was found.
            handler.postDelayed(scanRunnable, SCAN_TIME);
        }
    }

    /**
     * The first command is posted to run one second later on the main thread, without blocking
     * the calling thread.
     */
    @Override
    public void onConnect(String address) {
        // later commands are sent to the stored address
        this.address = address;
        // The panel switches to its measuring state right away, before the delayed first command
        // goes out.
        onDeviceStart();
        // A final copy is captured so the delayed send targets this device even if the field
        // changes within that second.
        final String sendAddress = address;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(sendAddress, "5A0A00");
            }
        }, 1000);
    }

    @Override
    public void getInfoPackge() {
        // Sends to the stored address, which is null unless a scan match or onConnect has set it.
        send(address, "5A0A01");
    }

    @Override
    public void refreshData(int h, int l, int heart) {
        // A new bean is built on each call, so a later save uploads the most recent reading.
        resultPressureBean=new BloodPressureBean();
        resultPressureBean.setSystolic(h);
        resultPressureBean.setDiastolic(l);
        resultPressureBean.setHeartRate(heart);
        onReceiverResult(resultPressureBean);
        // The next command goes to the same device after the result is shown.
        send(address, "5A0A05");
    }

    @Override
    public void onError() {
        onReceiverError();
    }

    /**
     * Turns a command code into a hex string through BleDataUtils, then into bytes, and writes
     * them through LeProxy to the given address.
     */
    private void send(String address, String cate) {
        // Decoding on the LeProxy side is switched off before every write.
        mLeProxy.setDecode(false);
        String inputStr = BleDataUtils.getCommondData(cate);
        // An empty command string means nothing is sent and nothing is logged.
        if (inputStr.length() > 0) {
            byte[] data = DataUtil.hexToByteArray(inputStr);
            // The write's success flag is only logged. A failed write is neither retried nor
            // reported to the user.
            boolean isSend = mLeProxy.send(address, data, false);
            MyLogUtil.e("-----------", inputStr + " -> " + DataUtil.byteArrayToHex(data) + "      address  " + address + "     ---->" + isSend);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate. Stopping the scan keeps the callback
        // from firing after the fragment is gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalReceiver);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // A null token removes every pending runnable, including the delayed first command and the
        // scan timeout.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The scan timeout in milliseconds: 10 * 1000 = 10000, i.e. ten seconds.
     */
    private int SCAN_TIME = 10 * 1000;

    /**
     * Runs posted runnables on the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Reached only when no matching device was found in time, because a match removes this
            // runnable first.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            dismissProgressDialog();
            ToastUtils.show(getResources().getString(R.string.not_found_bloodpressure));
        }
    };


    /**
     * Devices with no name are ignored. The scan stops on the first name that contains the fixed
     * fragment, so only one device is ever picked per scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("onLeScan------", "  name " + device.getName() + "  getAddress  " + device.getAddress() + "    " + rssi + "    " + scanRecord);
            if (device.getName() != null && device.getName().contains("Bioland-BPM")) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                // Cancels the scan timeout so the "not found" toast cannot appear while
                // connecting.
                handler.removeCallbacks(scanRunnable);
                dismissProgressDialog();
                showProgressDialog(getResources().getString(R.string.connecting));
                Log.e("连接中------", "  name " + device.getName());
                // The address is stored for later commands. The outcome of the connection arrives
                // later as a LeProxy broadcast, not through this return value.
                address = device.getAddress();
                // The boolean result is only logged; a failed connect leaves the connecting dialog
                // up.
                boolean isConnect = mLeProxy.connect(address, false);
                Log.e("连接中---111---", "   " + isConnect);
            }
        }
    };


    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action in makeFilter is forwarded as is, and the presenter decides which View
            // callback to call.
            mPresenter.onBlueToothConnect(intent);
        }
    };

    @Override
    public void showAD(List<ADBean> list) {
        // adView is found in initADView during onResume, so ads can be shown only after the first
        // resume.
        adView.setList(list);
    }

    @Override
    public void closeAD() {
        adView.close();
    }


    @Override
    public void showCurrentData(int data) {
        // Shows the live cuff pressure while a measurement is running.
        currentPressureTv.setText(getResources().getString(R.string.current_pressure) + data + "mmHg");

    }


    private static final String[] TEST_COMMONED = new String[]{
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA047420500000",
            "FFFA088D20540011",
            "0000088D20540011",
            "FF0008962054001A",
            "000008962054001A",
            "FFFA08A220540026",
            "000008A220540026",
            "FFFA08B220540036",
            "000008B220540036",
            "FFFA08C82054004C",
            "000008C82054004C",
            "000008DE20540062",
            "000008DE20540062",
            "FFFA08F92054007D",
            "000008F92054007D",
            "FFFA081120540095",
            "0000081120540095",
            "00000821205400A5",
            "00000821205400A5",
            "00000826205400AA",
            "00000826205400AA",
            "FFFA081C205400A0",
            "0000081C205400A0",
            "FFFA080F20540093",
            "0000080F20540093",
            "FFFA080C20540090",
            "0000080C20540090",
            "FFFA080520540089",
            "0000080520540089",
            "FFFA080120540085",
            "0000080120540085",
            "FFFA08092054007C",
            "110008092054007C",
            "FFFA080220540075",
            "1100080220540075",
            "FFFA08FC2054006F",
            "110008FC2054006F",
            "110008F620540069",
            "110008F620540069",
            "FFFA08EF20540062",
            "110008EF20540062",
            "FFFA08E92054005C",
            "110008E92054005C",
            "FFFA08E520540058",
            "110008E520540058",
            "FFFA08DF20540052",
            "110008DF20540052",
            "FFFA08DB2054004E",
            "110008DB2054004E",
            "FFFA08D72054004A",
            "110008D72054004A",
            "FFFA08D420540047",
            "110008D420540047",
            "FFFA08D120540044",
            "110008D120540044",
            "110008CF20540042",
            "110008CF20540042",
            "FFFA08CC2054003F",
            "110008CC2054003F",
            "FFFA08CA2054003D",
            "110008CA2054003D",
            "FFFA08C82054003B",
            "110008C82054003B",
            "FFFA0A5D20550068",
            "0040360020550068"
    };


}
