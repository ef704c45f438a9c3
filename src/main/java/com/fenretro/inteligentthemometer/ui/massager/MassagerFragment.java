/*
 * Runs the massager screen: the user picks a program, finds nearby Bluetooth LE devices whose
 * names contain "IM07", connects to one, and then switches the session between running and paused.
 * Program choices arrive as EventBus events. The program title, the last device address and the
 * level are saved in preferences, and onResume reads them back to rebuild the screen. Connection
 * results reach the presenter through a local broadcast receiver, and the presenter calls back
 * onConnect or onError. After a connection, program data and the address go to MassagerService and
 * a send event is posted, while pause and resume are forwarded to the shared MassagerUseThread.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.ble.api.DataUtil;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.PositionBean;
import com.fenretro.inteligentthemometer.bean.ProgramBean;
import com.fenretro.inteligentthemometer.myview.CountDownTextView;
import com.fenretro.inteligentthemometer.service.MassagerService;
import com.fenretro.inteligentthemometer.ui.bloodpressure.ClientManager;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.BleUUIDS;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.massager.help.MassagerHelpActivity;
import com.fenretro.inteligentthemometer.ui.massager.program.ProgramActivity;
import com.fenretro.inteligentthemometer.ui.view.MassagerDeviceListPopupWindow;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.thread.MassagerUseThread;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

/**
 * 按摩仪
 */
public class MassagerFragment extends BaseFragment implements MassagerContract.View {

    /**
     * Request code used when the program label opens ProgramActivity through mContext.
     */
    private int REQUEST_CODE = 4096;

    private int RESULT_CODE = 4097;

    private TextView tvProgram;

    /**
     * Set through setPresenter; it receives every intent caught by mLocalReceiver and decides
     * which view callback follows.
     */
    private MassagerContract.Presenter mPresenter;

    private CountDownTextView countDownTextView;
    private DialProgress mDialProgress;
    private TextView mTvLevelName;
    private TextView mTvLevel;
    private ImageView mIvSub;
    private ImageView mIvPlus;

    /**
     * Current intensity. The plus and minus handlers keep it between 1 and 30, onResume reads it
     * back from MASSAGER_LAST_LEVEL when a live session is found, and it is shown on both the dial
     * and the level label.
     */
    private int level = 1;


    private ImageView mIvDisconnect;
    private LinearLayout mLlBatteryDeviceState;
    private LinearLayout mLlTime;
    private LinearLayout mLlLevel;

    /**
     * Length in milliseconds of the Bluetooth LE search started by startScan, so 10000 gives a
     * ten-second search.
     */
    private int SCAN_TIME = 10000;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Created with the fragment and used for the one-second delayed send in onConnect; onDestroy
     * removes everything still queued on it.
     */
    private Handler handler = new Handler();

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            dismissProgressDialog();
            ToastUtils.show(getResources().getString(R.string.not_found_massager));
        }
    };

    private ImageView mIvStartUse;
    private LinearLayout llNoProgram;
    private ImageView mIvBattery;
    private LinearLayout mLlStar;
    private ImageView mIvPlay;
    private TextView mTvStartUse;
    private TextView mTvDeviceConnect;

    private LeProxy mLeProxy;

    /**
     * This label and the four below are read once in onCreate, then reused by onConnect, onError
     * and setUse2Pause to set the status text and the start/pause button text.
     */
    private String connectErrStr;

    private String connectStr;

    private String tipsPause;

    private String startUse;

    private String continueStr;

    /**
     * Shared use-thread singleton fetched in onCreate. When it is alive and the last device is
     * still connected, onResume treats the session as ongoing.
     */
    private MassagerUseThread useThread;

    /**
     * Passes every broadcast that matches LeProxy.makeFilter() to the presenter. It is registered
     * in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onBlueToothConnect(intent);
        }
    };

    /**
     * Devices found during a search and shown in the popup. startUse clears it before a new search
     * when nothing is connected, and entries are never removed one by one.
     */
    private List<MassagerDeviceListPopupWindow.Device> devices = new ArrayList<>();

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            String name = device.getName();
            Log.e("onLeScan------", "  name " + name + "  getAddress  " + device.getAddress()+"    "+rssi+"    "+scanRecord );
            if (name != null) {
                if (name.contains("IM07")) {
                    if (device.getAddress().equals(lastDevice)) {
                    }
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getName().equals(name)) {
                            return;
                        }
                    }
                    MassagerDeviceListPopupWindow.Device mDevice = new MassagerDeviceListPopupWindow.Device();
                    mDevice.setName(name);
                    mDevice.setAddress(device.getAddress());
                    mDevice.setConnected(device.getAddress().equals(lastDevice));
                    devices.add(mDevice);
                    mDeviceListPopupWindow.setDeviceList(devices);
                }
            }
        }
    };

    /**
     * Address saved by onConnect under MASSAGER_LAST_DEVICE and read again on every onResume. It
     * marks which listed device is connected and lets onResume tell whether that device is still
     * linked.
     */
    private String lastDevice;

    /**
     * Rebuilt on every onResume with a click listener that starts a connection to the chosen
     * address.
     */
    private MassagerDeviceListPopupWindow mDeviceListPopupWindow;

    /**
     * Registers on the event bus and the local broadcast receiver before any view exists, so
     * events that arrive early are still delivered. It also caches the status strings and sets up
     * the shared proxy and use thread that later methods depend on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        final BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        connectStr = getActivity().getResources().getString(R.string.device_connect_nor);
        connectErrStr = getActivity().getResources().getString(R.string.device_connect_err);
        tipsPause = getActivity().getResources().getString(R.string.tips_pause);
        startUse = getActivity().getResources().getString(R.string.massager_start);
        continueStr = getActivity().getResources().getString(R.string.tips_continue);
        mLeProxy = LeProxy.getInstance();
        mLeProxy.setType(1);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, LeProxy.makeFilter());
        useThread = MassagerUseThread.getInstance("", mLeProxy);
    }

    /**
     * Starts a Bluetooth LE search of SCAN_TIME milliseconds through the shared client. Found
     * devices are added to the popup while the search runs, and the stop and cancel callbacks do
     * nothing.
     */
    private void startScan() {
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(SCAN_TIME, 1)
                .build();
        ClientManager.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                String name = device.getName();
                Log.e("onLeScan------", "  name " + name + "  getAddress  " + device.getAddress());
                // Devices with a null name, or a name without "IM07", are ignored.
                if (name != null) {
                    if (name.contains("IM07")) {
                        if (device.getAddress().equals(lastDevice)) {
                        }
                        // Duplicates are detected by name, not address. For example, two devices
                        // both named "IM07" at different addresses give one entry: the first one
                        // found.
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getName().equals(name)) {
                                return;
                            }
                        }
                        MassagerDeviceListPopupWindow.Device mDevice = new MassagerDeviceListPopupWindow.Device();
                        mDevice.setName(name);
                        mDevice.setAddress(device.getAddress());
                        // An entry is flagged connected only when its address equals the address
                        // saved from the last successful connection.
                        mDevice.setConnected(device.getAddress().equals(lastDevice));
                        devices.add(mDevice);
                        // The whole list is pushed to the popup after each addition, so the popup
                        // always shows the current set.
                        mDeviceListPopupWindow.setDeviceList(devices);
                    }
                }

            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }


    private String getLevelName(int value) {

        return "";
    }


    @Override
    public void setPresenter(MassagerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_massager;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.massager_title;
    }


    @Override
    protected boolean lightTheme() {
        return false;
    }

    /**
     * Looks up every view the other methods use, shows the help link, and makes the program label
     * open the picker. It ends in the no-program layout until onResume or a selection event
     * switches it.
     */
    @Override
    protected void initView(View mRootView) {
        mRootView.findViewById(R.id.tv_help).setVisibility(View.VISIBLE);
        tvProgram = (TextView) mRootView.findViewById(R.id.tv_program);
        tvProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProgramActivity.class);
                mContext.startActivityForResult(intent, REQUEST_CODE);
            }
        });
        countDownTextView = (CountDownTextView) mRootView.findViewById(R.id.tv_countdown);
        mDialProgress = (DialProgress) mRootView.findViewById(R.id.dial_progress);
        mTvLevelName = (TextView) mRootView.findViewById(R.id.tv_level_name);
        mTvLevel = (TextView) mRootView.findViewById(R.id.tv_level);
        mIvSub = (ImageView) mRootView.findViewById(R.id.iv_sub);
        mIvPlus = (ImageView) mRootView.findViewById(R.id.iv_plus);
        mIvBattery = (ImageView) mRootView.findViewById(R.id.iv_battery);
        mIvDisconnect = (ImageView) mRootView.findViewById(R.id.iv_disconnect);
        mIvStartUse = (ImageView) mRootView.findViewById(R.id.iv_start_use);
        mLlBatteryDeviceState = (LinearLayout) mRootView.findViewById(R.id.ll_battery_device_state);
        mLlTime = (LinearLayout) mRootView.findViewById(R.id.ll_time);
        mLlLevel = (LinearLayout) mRootView.findViewById(R.id.ll_level);
        llNoProgram = (LinearLayout) mRootView.findViewById(R.id.ll_no_program);
        mLlStar = (LinearLayout) mRootView.findViewById(R.id.ll_start);
        mIvPlay = (ImageView) mRootView.findViewById(R.id.iv_play);
        mTvStartUse = (TextView) mRootView.findViewById(R.id.tv_start_use);
        mTvDeviceConnect = (TextView) mRootView.findViewById(R.id.tv_device_connect);
        onProgramSelected(false);
    }

    /**
     * Records the selection flag and switches between the session layout and the no-program hint.
     * The battery/state row is set INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void onProgramSelected(boolean isSelect) {
        isSelectProgram = isSelect;
        if (isSelect) {
            mLlBatteryDeviceState.setVisibility(View.VISIBLE);
            mIvSub.setVisibility(View.VISIBLE);
            mIvPlus.setVisibility(View.VISIBLE);
            mIvDisconnect.setVisibility(View.VISIBLE);
            mLlTime.setVisibility(View.VISIBLE);
            llNoProgram.setVisibility(View.GONE);
        } else {
            mLlBatteryDeviceState.setVisibility(View.INVISIBLE);
            mIvSub.setVisibility(View.GONE);
            mIvPlus.setVisibility(View.GONE);
            mIvDisconnect.setVisibility(View.GONE);
            mLlTime.setVisibility(View.GONE);
            llNoProgram.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True once a device is connected and session controls are active. While it is true, startUse
     * toggles pause instead of searching, and setUse2Pause shows run or continue labels.
     */
    private boolean isUse = false;

    /**
     * True while the session is paused. startUse passes its old value to setUse2Pause and then
     * flips it.
     */
    private boolean isPause = false;

    private boolean isConnect = false;

    private boolean isSelectProgram = false;

    /**
     * Stays true until the first onResume finishes. While it is true, setUse2Pause changes only
     * the labels and leaves the thread alone, so restoring the screen does not pause or resume the
     * running session.
     */
    private boolean isFirst = true;

    /**
     * Target of the disconnect dialog. It is set both when a connection starts and when program
     * data is sent.
     */
    private String address;

    /**
     * Restores the last program and rebuilds the popup, then checks whether the saved device is
     * among the proxy's connected devices. If the use thread is alive and the device is connected,
     * it restores the level and pause state; otherwise it shows the start button with controls
     * disabled. An empty saved program leaves the current layout as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        String lastProgram = PreferencesUtils.getString("MASSAGER_LAST_PROGRAM");
        lastDevice = PreferencesUtils.getString("MASSAGER_LAST_DEVICE");
        if (!TextUtils.isEmpty(lastProgram)) {
            tvProgram.setText(lastProgram);
            onProgramSelected(true);
        }
        mDeviceListPopupWindow = new MassagerDeviceListPopupWindow(mContext);
        mDeviceListPopupWindow.setOnDeviceClickListener(new MassagerDeviceListPopupWindow.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(MassagerDeviceListPopupWindow.Device device) {
                onConnectDevice(device.getAddress());
            }
        });

        // This local list hides the field of the same name and holds only the proxy's connected
        // devices.
        List<BluetoothDevice> devices = mLeProxy.getConnectedDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(lastDevice)) {
                isConnect = true;
                break;
            }
        }
        if (useThread != null) {
            if (useThread.isAlive() && isConnect) {
                level = PreferencesUtils.getInt("MASSAGER_LAST_LEVEL", 1);
                isUse = true;
                setClickEnable(true);
                boolean pause = useThread.isPause();
                // On a paused session the countdown is set from the time saved under
                // MASSAGER_PAUSE_TIME. A running session keeps whatever the countdown already
                // shows.
                if (pause) {
                    countDownTextView.setValue(PreferencesUtils.getLong("MASSAGER_PAUSE_TIME"));
                }
                isPause = pause;
                mLlLevel.setVisibility(View.VISIBLE);
                mIvStartUse.setVisibility(View.GONE);
                // Example: with the thread paused, pause is true, so false is passed and the
                // continue label is shown. Because isFirst is still true here, the thread is not
                // told to pause a second time.
                setUse2Pause(!pause);
            } else {
                setClickEnable(false);
                mLlLevel.setVisibility(View.GONE);
                mIvStartUse.setVisibility(View.VISIBLE);
            }
        }
        // Cleared only after the restore above, so button presses from here on reach the thread.
        isFirst = false;
        mTvLevel.setText(level + "");
        mDialProgress.setValue(level);
    }

    /**
     * Turns on or off the minus, plus and disconnect buttons together. onConnect and a live
     * session in onResume enable them; onError and the idle branch of onResume disable them.
     */
    private void setClickEnable(boolean isEnable) {
        mIvPlus.setClickable(isEnable);
        mIvSub.setClickable(isEnable);
        mIvDisconnect.setClickable(isEnable);
    }

    /**
     * Both the start row and the start image run startUse. The level buttons only update the
     * display and save MASSAGER_LAST_LEVEL; nothing is sent to the device from here.
     */
    @OnClick({R.id.ll_start, R.id.iv_start_use, R.id.iv_sub, R.id.iv_disconnect, R.id.iv_plus,R.id.iv_title_back,R.id.tv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                startUse();

                break;
            case R.id.iv_start_use:
                startUse();
                break;
            case R.id.iv_sub:
                // Example: pressing minus at level 1 does nothing, and pressing plus at 30 does
                // nothing; otherwise the level moves by one.
                if (level > 1) {
                    level--;
                    mDialProgress.setValue(level);
                    mTvLevel.setText(level + "");
                    PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
                }
                break;
            case R.id.iv_plus:
                if (level < 30) {
                    level++;
                    mDialProgress.setValue(level);
                    mTvLevel.setText(level + "");
                    PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
                }

                break;
            case R.id.iv_disconnect:
                // The disconnect goes only after the user confirms. It uses the address field,
                // which was set when the connection started or when data was sent.
                AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable
                        (true).setTitle(getResources().getString(R.string.tips_title)).setMessage(getResources().getString(R.string.disconnect_massage)).setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLeProxy.disconnect(address);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).create();
                dialog.show();
                break;
            case R.id.iv_title_back:
                getActivity().finish();
                break;
            case R.id.tv_help:
                startActivity(new Intent(mContext, MassagerHelpActivity.class));
                break;
        }
    }

    /**
     * During a session, a press toggles pause. For example, while running (isPause false),
     * setUse2Pause(false) shows continue and pauses the thread, then isPause becomes true; the
     * next press resumes. With no session, a program must be selected first.
     */
    private void startUse() {
        if (isUse) {
            setUse2Pause(isPause);
            isPause = !isPause;
        } else {
            if (isSelectProgram) {
                List<BluetoothDevice> connectedDevices = mLeProxy.getConnectedDevices();
                // The list is cleared and the popup opened only when no device is connected. The
                // search itself starts whether or not a device is connected.
                if (connectedDevices == null || connectedDevices.size() <= 0) {
                    devices.clear();
                    mDeviceListPopupWindow.setDeviceList(devices);
                    mDeviceListPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                }
                startScan();
            } else {
                ToastUtils.show("请在选择方案后使用");
            }

        }
    }

    private int count = 0;

    /**
     * Called on the main thread for every EventBusEvent. Both bean types set the label and save
     * the title. The screen is then marked as having a program for any event received here, time
     * updates included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgramSelect(EventBusEvent event) {

        if (event.getData() instanceof ProgramBean) {
            ProgramBean bean = (ProgramBean) event.getData();
            MyLogUtil.e("方案选择" + bean.getTitle());
            tvProgram.setText(bean.getTitle());
            PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getTitle());
        }
        if (event.getData() instanceof PositionBean) {
            PositionBean bean = (PositionBean) event.getData();
            MyLogUtil.e("部位选择" + bean.getName());
            tvProgram.setText(bean.getName());
            PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getName());
        }
        onProgramSelected(true);

        // For time events the payload is cast to Long, so an event with this code must carry a
        // Long.
        if (event.getCode() == EventType.TYPE_MASSAGER_TIME) {
            long time = (Long) event.getData();
            countDownTextView.setValue(time);
        }
    }

    /**
     * Returns the screen to the disconnected state and clears the connecting dialog. isUse is
     * cleared before setUse2Pause(false), so that call takes its idle branch: it shows the start
     * label and does not touch the thread.
     */
    @Override
    public void onError(String s) {
        MyLogUtil.e(TAG, "连接失败");
        dismissProgressDialog();
        if (mTvDeviceConnect != null) {
            mTvDeviceConnect.setText(connectErrStr);
        }
        isConnect = false;
        isUse = false;
        setUse2Pause(false);
        mIvStartUse.setVisibility(View.VISIBLE);
        mLlLevel.setVisibility(View.GONE);
        setClickEnable(false);

    }

    /**
     * Saves the address as the last device, then shows the level controls at 1 and marks the
     * session as running. isUse is set before setUse2Pause(true), so the running label is chosen;
     * the thread is only resumed when neither isEnd nor isFirst is set.
     */
    @Override
    public void onConnect(String address) {
        PreferencesUtils.putString("MASSAGER_LAST_DEVICE", address);
        mIvStartUse.setVisibility(View.GONE);
        mLlLevel.setVisibility(View.VISIBLE);
        mTvLevel.setText(1 + "");
        mDialProgress.setValue(1);
        isConnect = true;
        MyLogUtil.e(TAG, "连接成功");
        mTvDeviceConnect.setText(connectStr);
        isUse = true;
        setClickEnable(true);
        setUse2Pause(true);
        dismissProgressDialog();
        // Waits one second through handler before sending program data. Data is sent only
        // when no use thread is running, so a reconnect does not restart a live session.
        final String connectedAddress = address;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (useThread == null || !useThread.isAlive())
                    sendTest(connectedAddress);
            }
        }, 1000);
    }

    /**
     * Shows the raw data string in the level label as it arrives.
     */
    @Override
    public void onDataRead(String data) {
        mTvLevel.setText(data);
    }


    @Override
    public void onDisconnect() {

    }

    @Override
    public void initState() {

    }

    @Override
    public void autoConnect() {

    }


    @Override
    public void sendNext(String data) {

    }

    @Override
    public void showPower(int power) {

    }

    /**
     * Once set, setUse2Pause still changes the labels but no longer forwards pause or resume to
     * the thread.
     */
    private boolean isEnd = false;

    private void onEnd() {
        isEnd = true;
        setUse2Pause(false);
    }

    /**
     * true shows the pause action for a running session; false shows continue. The thread is only
     * called while a session is active and neither isEnd nor isFirst is set. With no session, both
     * values show the start label.
     */
    private void setUse2Pause(boolean b) {
        if (isUse) {
            if (b) {
                mTvStartUse.setText(tipsPause);
                mIvPlay.setImageResource(R.mipmap.ic_pause);
                if (useThread != null) {
                    if (!isEnd && !isFirst)
                        useThread.onResume();
                }
            } else {
                mTvStartUse.setText(continueStr);
                mIvPlay.setImageResource(R.mipmap.icon_start_use);
                if (useThread != null) {
                    if (!isEnd && !isFirst)
                        useThread.onPause();
                }

            }
        } else {
            mTvStartUse.setText(startUse);
            mIvPlay.setImageResource(R.mipmap.icon_start_use);
        }
    }

    /**
     * Stores the address, then gives MassagerService the address and a comma-separated list of
     * decimal values. The send event comes last, so whatever handles TYPE_MASSAGER_SEND_DATAS
     * finds both already set.
     */
    private void sendTest(String address) {
        this.address = address;
        String datas = "208,7,2,30,16,39,7,100,100,0,0,0,208,7,2,15,152,58,7,150,196,9,11,25,208,7,2,10,16,39,7,150,220,5,11,15,208,7,2,10,152,58,71,29,250,0,11,4,208,7,2,6,184,11,7,54,111,0,7,3,208,7,2,10,112,23,11,45,250,0,4,4,208,7,2,10,136,19,11,45,208,7,11,35,208,7,2,15,16,39,7,88,111,0,16,1,208,7,2,5,88,27,7,60,56,0,16,1,208,7,2,3,136,19,7,88,40,0,16,1,208,7,2,10,16,39,7,180,111,0,16,1,208,7,2,10,136,19,7,45,56,0,16,1,208,7,2,5,208,7,7,32,40,0,16,1,208,7,2,15,16,39,7,88,111,0,16,1,208,7,2,10,152,58,7,250,184,11,7,27,208,7,2,5,16,39,7,250,208,7,7,50,208,7,2,5,40,35,7,81,232,3,7,250,208,7,2,5,152,58,71,244,220,5,7,50,208,7,2,5,184,11,7,15,150,0,8,1,208,7,2,10,184,11,7,28,111,0,8,1,208,7,2,10,220,5,7,12,44,1,11,6,208,7,2,10,184,11,7,27,60,0,11,1,208,7,2,6,208,7,7,35,120,0,8,3,208,7,2,10,16,39,11,88,220,0,11,4,208,7,2,10,220,0,11,4,120,0,17,1,208,7,2,10,120,0,11,2,120,0,17,1,208,7,2,15,220,0,7,2,120,0,17,1,208,7,2,15,232,3,7,10,120,0,17,1,208,7,2,15,16,39,7,90,120,0,17,1,208,7,2,1,60,0,7,15,100,0,0,0,208,7,2,15,220,0,7,2,120,0,17,1,208,7,2,6,16,39,11,170,208,7,11,54,208,7,2,10,160,15,11,36,232,3,11,20,208,7,2,6,16,39,11,170,120,0,11,2,208,7,2,2,220,5,11,9,120,0,11,2,208,7,2,8,220,5,11,15,120,0,11,2,208,7,2,5,16,39,11,250,196,9,11,67,208,7,2,15,152,58,11,135,160,15,11,36,208,7,2,4,16,39,71,74,220,5,7,50,208,7,2,7,64,31,7,140,208,7,7,35,208,7,2,10,136,19,7,44,120,0,8,2,208,7,2,10,112,23,7,56,250,0,8,4,208,7,2,6,16,39,7,170,196,9,7,70,208,7,2,160,16,39,7,100,100,0,0,0,20,2,20,44,1,0,0,0,0,0,0,0";
        MassagerService.getInstance().setAddress(address);
        MassagerService.getInstance().setData(datas);
        EventBusUtil.sendEvent(new EventBusEvent<>(EventType.TYPE_MASSAGER_SEND_DATAS));
    }

    private void send(String address, String cate, boolean isRsp) {
        mLeProxy.setDecode(false);
        String inputStr = cate;
        count++;
        if (inputStr.length() > 0) {
            byte v[] = null;
            v = DataUtil.hexToByteArray(inputStr);
            if (isRsp) {
                mLeProxy.sendNoRsp(address, BleUUIDS.SM_PRIMARY_SERVICE,
                        BleUUIDS.SM_CHARACTERS[0], v);
                MyLogUtil.e("-----------", inputStr + " -> " + DataUtil.byteArrayToHex(v)+"      address  "+address+"     ---->  次数  "+count);
            } else
                mLeProxy.send(address, BleUUIDS.SM_PRIMARY_SERVICE,
                        BleUUIDS.SM_CHARACTERS[0], v, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes the queued delayed send so it cannot run after destruction, then reverses onCreate's
     * registrations with the event bus and the local broadcaster.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        EventBusUtil.unRegister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
    }

    /**
     * Logs whether enabling notifications worked, with code 0 taken as success. onNotify is empty,
     * so values notified through this response are not used here.
     */
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                LogUtil.e(TAG, "BleNotifyResponse onResponse success");
            } else {
                LogUtil.e(TAG, "BleNotifyResponse onResponse fail");
            }
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

        }
    };

    /**
     * Closes any open progress dialog before showing the connecting one, so only one is visible.
     * It then connects with retries and timeouts. On code 0 it only turns on notifications for the
     * second characteristic; the dialog is dismissed later in onConnect or onError.
     */
    private void onConnectDevice(final String address) {
        dismissProgressDialog();
        showProgressDialog(getResources().getString(R.string.connecting));
        //创建连接配置。整个连接过程包括连接和服务搜索。
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();
        //发起连接
        ClientManager.getClient().connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    ClientManager.getClient().notify(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[1], mNotifyRsp);
                }
            }
        });
        // Set right away, before the connection finishes, so a later disconnect targets the device
        // just chosen.
        this.address = address;
    }
}
