/*
 * Drives a Bluetooth LE massage device from one screen. It finds a device by scanning for a name
 * containing "IM07", or by reusing one LeProxy already has connected, and connects through
 * LeProxy. It sends the chosen program's hex command strings one at a time: the first from
 * initDevice and each later one when sendNext is called. It also sends intensity and stop frames.
 * The flags isUse, isPause, isConnect, isAutoConnect and isEnd are shared by click handlers,
 * EventBus events and the MassagerContract.View callbacks, and they decide both the UI and what
 * gets sent. The last program, program id, device address and level are saved in preferences and
 * restored in onResume. A singleton MassagerUseThread runs the session timer, and whether it is
 * alive decides between reconnecting and resetting when the link drops.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.OnClick;

import com.ble.api.DataUtil;
import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.PositionBean;
import com.fenretro.inteligentthemometer.common.ExtraConstant;
import com.fenretro.inteligentthemometer.myview.CountDownTextView;
import com.fenretro.inteligentthemometer.receiver.BleConnectReceiver;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.BleUUIDS;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.massager.command.Command;
import com.fenretro.inteligentthemometer.ui.massager.help.MassagerHelpActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.ProgramActivity;
import com.fenretro.inteligentthemometer.ui.view.MassagerDeviceListPopupWindow;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.thread.MassagerUseThread;
import com.fenretro.inteligentthemometer.view.DragImageView;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

/**
 * 按摩仪页面2的New
 */
public class MassagerFragment2 extends BaseFragment implements MassagerContract.View {

    /**
     * Obtained once in onCreate and replaced in onConnect whenever it is not alive, because a Java
     * Thread cannot be started a second time.
     */
    private MassagerUseThread useThread;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is used only to start and stop the LE scan. getActivity() must be non-null
        // here, which holds during onCreate.
        BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        // The UI strings are read once so that later state changes can set labels without a
        // Context.
        connectStr = getActivity().getResources().getString(R.string.device_connect_nor);
        connectErrStr = getActivity().getResources().getString(R.string.device_connect_no);
        tipsPause = getActivity().getResources().getString(R.string.tips_pause);
        startUse = getActivity().getResources().getString(R.string.massager_start);
        continueStr = getActivity().getResources().getString(R.string.tips_continue);
        mLeProxy = LeProxy.getInstance();
        mLeProxy.setType(1);
        // This starts as false, and isRegister returns it unchanged if reflection fails, so in
        // that case the receiver is registered anyway.
        boolean isRegister = false;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // This keeps the BleConnectReceiver singleton from being added twice when the fragment is
        // created again while the earlier registration is still in place.
        if (!isRegister(isRegister, manager)) {
            // 注册服务绑定广播
            manager.registerReceiver(BleConnectReceiver.getInstance(),
                    LeProxy.makeFilter());
        }
        useThread = MassagerUseThread.getInstance("", mLeProxy);
    }

    /**
     * 是否注册过
     * @param isRegister
     * @param manager
     * @return
     */
    private boolean isRegister(boolean isRegister, LocalBroadcastManager manager) {
        Field mReceiversField = null;
        // Looks for a registration by reading LocalBroadcastManager's private "mReceivers" map
        // through reflection. It returns true once any registered filter lists
        // ".LeProxy.ACTION_GATT_CONNECTED". If a field is absent, the exception is logged and the
        // incoming value (false from onCreate) is returned.
        try {
            mReceiversField = manager.getClass().getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            HashMap<BroadcastReceiver, ArrayList<IntentFilter>> mReceivers = null;

            mReceivers = (HashMap<BroadcastReceiver, ArrayList<IntentFilter>>) mReceiversField.get(manager);
            for (BroadcastReceiver key : mReceivers.keySet()) {
                ArrayList<IntentFilter> intentFilters = mReceivers.get(key);
                MyLogUtil.e("Key: " + key + " Value: " + intentFilters);
                for (int i = 0; i < intentFilters.size(); i++) {
                    Object record = ((ArrayList<?>) intentFilters).get(i);
                    // The support library keeps a ReceiverRecord that holds the IntentFilter.
                    if (!(record instanceof IntentFilter)) {
                        Field filterField = record.getClass().getDeclaredField("filter");
                        filterField.setAccessible(true);
                        record = filterField.get(record);
                    }
                    if (((IntentFilter) record).hasAction(".LeProxy.ACTION_GATT_CONNECTED")) {
                        isRegister = true;
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isRegister;
    }



    private String connectStr;
    private String connectErrStr;
    private String startUse;
    private String tipsPause;
    private String continueStr;

    private CountDownTextView countDownTextView;
    private LinearLayout llNoProgram;

    /**
     * The request code passed to startActivityForResult when the program list is opened.
     */
    private int REQUEST_CODE = 0x1000;
    private int RESULT_CODE = 0x1001;
    /**
     * Current intensity. The minus and plus clicks keep it within 0..50; event 65559 assigns it
     * directly from the event data.
     */
    private int level = 0;
    private TextView tvProgram;
    private MassagerDeviceListPopupWindow mDeviceListPopupWindow;



    private LeProxy mLeProxy;
    private String address;
    /**
     * Scan timeout in milliseconds: scanRunnable runs 10 s after startScan if no matching device
     * has been found by then.
     */
    private int SCAN_TIME = 10000;
    /**
     * Holds both the scan timeout and the one-second delayed initDevice task. Each
     * removeCallbacksAndMessages(null) below cancels whichever of them is pending.
     */
    private Handler handler = new Handler();
    /**
     * Runs when the scan finds nothing in time. It broadcasts the timeout, stops scanning and
     * closes the popup and dialog. After a failed reconnect it also stops the session and resets
     * the UI to disconnected.
     */
    private Runnable scanRunnable = new Runnable() {
        public void run() {
            MyLogUtil.e("未扫描到设备---> " + isAutoConnect);
            Intent massageIntent = new Intent();
            massageIntent.setAction(".LeProxy.ACTION_SCAN_TIMEOUT");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    massageIntent);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mDeviceListPopupWindow.dismiss();
            dismissProgressDialog();
            ToastUtils.show(MyApplication.getmContext().getResources()
                    .getString(R.string.not_found_massager));

            if (isAutoConnect) {
                useThread.stopSelf();
                isEnd = true;
                isPause = false;
                isAutoConnect = false;
                // The first call changes only the button label if isUse is already false;
                // otherwise it sends the stop frame and, unless isFirst is set (isEnd was just
                // set), leaves the use thread untouched.
                setUse2Pause(false);
                if (mTvDeviceConnect != null) {
                    mTvDeviceConnect.setText(connectErrStr);
                    mTvLevel.setText("0");
                    mDialProgress.setValue(0);
                    countDownTextView.setText("--:--");
                }
                mIvDisconnect.setVisibility(View.GONE);
                isConnect = false;
                setUse2Pause(false);
                mIvStartUse.setVisibility(View.VISIBLE);
                mLlLevel.setVisibility(View.GONE);
                setClickEnable(false);
            }
        }
    };
    /**
     * Passes every intent it receives to the presenter unchanged; this receiver does no filtering
     * of its own.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onBlueToothConnect(intent);
        }
    };

    @Override
    protected boolean lightTheme() {
        return false;
    }

    private List<MassagerDeviceListPopupWindow.Device> devices = new ArrayList<>();
    private MassagerContract.Presenter mPresenter;
    private boolean isAutoConnect = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Takes the first advertised device whose name contains "IM07". Devices with no name are
     * skipped. A match cancels the timeout and starts the connection.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {// 搜索
            String name = device.getName();
            Log.e("onLeScan------", "  name " + name + "  getAddress  " + device.getAddress() + "    " + rssi + "    " + scanRecord);
            if (name != null && name.contains("IM07")) {
                Intent massageIntent = new Intent();
                massageIntent.setAction(".LeProxy.ACTION_DEVICE_CONNECTING");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        massageIntent);
                onConnectDevice(device.getAddress());
                handler.removeCallbacksAndMessages(null);
            }

        }
    };
    private LinearLayout mLlLevel;
    private LinearLayout mLlTime;
    private DragImageView mRobotView;
    private TextView mTvLevel;
    private ImageView mIvSub;
    private ImageView mIvPlus;
    private ImageView mIvBattery;
    private ImageView mIvDisconnect;
    private ImageView mIvStartUse;
    private LinearLayout mLlBatteryDeviceState;
    private TextView mTvLevelName;
    private TextView mTvDeviceConnect;
    private DialProgress mDialProgress;
    private LinearLayout mLlStar;

    private ImageView mIvPlay;
    private TextView mTvStartUse;

    /**
     * Also gives the presenter to the BleConnectReceiver singleton, so that receiver's GATT
     * broadcasts reach this presenter; a later call replaces it there.
     */
    @Override
    public void setPresenter(MassagerContract.Presenter presenter) {
        mPresenter = presenter;
        BleConnectReceiver.getInstance().setPresent(mPresenter);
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
    protected void initView(View mRootView) {
        mRootView.findViewById(R.id.tv_help).setVisibility(View.VISIBLE);
        tvProgram = (TextView) mRootView.findViewById(R.id.tv_program);
        tvProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A different program cannot be picked while a device is connected, because the
                // command list in use would change under a running session.
                if (isConnect) {
                    ToastUtils.show(getResources().getString(R.string.tips_please_end));
                } else {
                    Intent intent = new Intent(mContext, ProgramActivity.class);
                    mContext.startActivityForResult(intent, REQUEST_CODE);
                }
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

        // Both steps happen in this order so that views start in the no-program state before
        // register delivers any sticky event that switches them to selected.
        onProgramSelected(false);
        // Registered once the views exist: a sticky event is delivered inside register().
        EventBusUtil.register(this);
    }

    /**
     * 程序选择
     * @param isSelect
     */
    private void onProgramSelected(boolean isSelect) {
        // startUse checks this flag before it will scan for a device.
        isSelectProgram = isSelect;
        if (isSelect) {
            mLlBatteryDeviceState.setVisibility(View.VISIBLE);
            mIvSub.setVisibility(View.VISIBLE);
            mIvPlus.setVisibility(View.VISIBLE);
            mLlTime.setVisibility(View.VISIBLE);
            llNoProgram.setVisibility(View.GONE);
        } else {
            mLlBatteryDeviceState.setVisibility(View.INVISIBLE);
            mIvSub.setVisibility(View.GONE);
            mIvPlus.setVisibility(View.GONE);
            mLlTime.setVisibility(View.GONE);
            llNoProgram.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These saved values are written by onEvent and onConnect.
        String lastProgram = PreferencesUtils.getString("MASSAGER_LAST_PROGRAM");
        lastId = PreferencesUtils.getInt("MASSAGER_LAST_ID");
        lastDevice = PreferencesUtils.getString("MASSAGER_LAST_DEVICE");
        if (!TextUtils.isEmpty(lastProgram)) {
            tvProgram.setText(lastProgram);
            onProgramSelected(true);
            // The command list is replaced only when a program name is saved; otherwise the
            // previous list is kept.
            commands = Command.getLocalComm(mContext, lastId);
        }

        // A new popup and listeners are built on every resume, replacing the previous instance.
        initPopupWindow();
        List<BluetoothDevice> devices = mLeProxy.getConnectedDevices();

        // isConnect is set true only when LeProxy reports a connected device with the saved
        // address; nothing in this loop sets it back to false.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(lastDevice)) {
                isConnect = true;
                break;
            }
        }

        // A running session is restored only when the use thread is still alive and the saved
        // device is connected; the saved level is then reloaded.
        if (useThread.isAlive() && isConnect) {
            level = PreferencesUtils.getInt("MASSAGER_LAST_LEVEL", 0);

            isUse = true;
            address = lastDevice;
            setClickEnable(true);
            isPause = useThread.isPause();
            if (isPause) {
                countDownTextView.setValue(PreferencesUtils.getLong("MASSAGER_PAUSE_TIME"));
            }
            mTvDeviceConnect.setText(connectStr);
            mIvDisconnect.setVisibility(View.VISIBLE);
            mLlLevel.setVisibility(View.VISIBLE);
            mIvStartUse.setVisibility(View.GONE);
            // isFirst is still true here, so setUse2Pause updates the button and sends the level
            // or stop frame but does not toggle the thread, which already holds its own paused
            // state.
            setUse2Pause(!isPause);
        } else {
            setClickEnable(false);
            mLlLevel.setVisibility(View.GONE);

            mIvStartUse.setVisibility(View.VISIBLE);

        }
        // From this point on, setUse2Pause also pauses and resumes the use thread.
        isFirst = false;
        // When no session was restored, level keeps the value it already had.
        mTvLevel.setText(""+ level);
        mDialProgress.setValue(level);
    }

    private void initPopupWindow() {
        mDeviceListPopupWindow = new MassagerDeviceListPopupWindow(mContext);
        mDeviceListPopupWindow.setOnDeviceClickListener(new MassagerDeviceListPopupWindow.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(MassagerDeviceListPopupWindow.Device device) {
                onConnectDevice(device.getAddress());
            }
        });
        // Closing the popup stops scanning and cancels the pending timeout, and also any delayed
        // initDevice task still waiting.
        mDeviceListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * Stops scanning and cancels all handler tasks, including a pending initDevice, before it
     * shows the connecting dialog.
     */
    private void onConnectDevice(String address) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        if (getActivity() != null) {
            showProgressDialog(getResources().getString(R.string.connecting));
        }

        // This local isConnect is separate from the field, which is left unchanged here; the
        // result is only logged.
        boolean isConnect = mLeProxy.connect(address, true);
        Log.e("连接中---111---", "   " + isConnect);
        // The address is stored even when connect returns false, so later sends still target it.
        this.address = address;
    }


    /**
     * Only clickability changes here; visibility of these views is set by the callers.
     */
    private void setClickEnable(boolean isEnable) {
        mIvPlus.setClickable(isEnable);
        mIvSub.setClickable(isEnable);
        mIvDisconnect.setClickable(isEnable);
    }



    @OnClick({R.id.ll_start, R.id.iv_start_use, R.id.iv_sub, R.id.iv_plus, R.id.iv_disconnect, R.id.iv_title_back, R.id.tv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
            case R.id.iv_start_use:
                startUse();
                break;
            case R.id.iv_sub:
                // Keeps level from going below 0. For example, pressing minus at 0 does nothing
                // and sends no frame.
                if (level > 0) {
                    level --;
                    onLevelChange();
                }
                break;
            case R.id.iv_plus:
                // Keeps level from going above 50. For example, pressing plus at 50 is ignored.
                if (level < 50) {
                    level ++;
                    onLevelChange();
                }
                break;
            case R.id.iv_disconnect:
                // Ending needs confirmation; only the positive button calls onEnd, and cancel
                // leaves the session running.
                AlertDialog    dialog = new AlertDialog.Builder(mContext)
                        .setCancelable(true)
                        .setTitle(getResources().getString(R.string.tips_title))
                        .setMessage(getResources().getString(R.string.disconnect_massage))
                        .setPositiveButton(getResources().getString(R.string.tips_sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        onEnd();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel), null).create();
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
     * Updates every level display, saves the value for onResume, and sends it to the device.
     */
    private void onLevelChange() {
        mTvLevelName.setText(getLevelName(level));
        mDialProgress.setValue(level);
        mTvLevel.setText("" + level);
        PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
        sendLevel();
    }

    /**
     * Writes level as two hex digits into a fixed frame. For example, level 10 gives "a", padded
     * to "0a", so the frame is "0F0F00030a000D0A"; level 50 gives "32". The 0..50 range always
     * fits in two digits.
     */
    private void sendLevel() {
        String levelStr = Integer.toHexString(level);
        if (levelStr.length() == 1) {
            levelStr = "0" + levelStr;
        }
        String input = "0F0F0003"+ levelStr + "000D0A";
        send(address, input, false);
    }

    /**
     * 开始使用
     */
    private void startUse() {
        if (isUse) {
            setUse2Pause(isPause);
            isPause = isPause ? false : true;
        } else {
            if (isSelectProgram) {
                // Pressing start by hand during a reconnect skips the search dialog, and clearing
                // isAutoConnect makes onConnect reset the level as for a new session.
                if (!isAutoConnect) {
                    showProgressDialog(getResources().getString(R.string.seach_bluetooth));
                }
                isAutoConnect = false;
                startScan();
            } else {
                ToastUtils.show(getResources().getString(R.string.program_no_select));
            }
        }
    }

    /**
     * 开始扫描设备
     */
    private void startScan() {
        // This clears the field list. The local list declared below shadows it and holds LeProxy's
        // connected devices.
        devices.clear();
        List<BluetoothDevice> devices = mLeProxy.getConnectedDevices();
        if (devices != null && devices.size() > 0) {
            // A device that is already connected is used at once, without scanning: the first one
            // is taken.
            onConnect(devices.get(0).getAddress());
        } else {
            Intent massageIntent = new Intent();
            massageIntent.setAction(".LeProxy.ACTION_SCAN");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(massageIntent);
            // The scan is stopped before it is started so that repeated calls do not add the
            // callback a second time.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            handler.postDelayed(scanRunnable, SCAN_TIME);
        }
    }

    /**
     * Maps level to a label by bands 0–9, 10–24, 25–39 and 40 and above. For example, 24 falls in
     * the second band and 25 in the third.
     */
    private String getLevelName(int value) {
        String s;
        if (value < 10) {
            s = "弱";
        } else if (value < 25) {
            s =  "适中";
        } else if (value < 40) {
            s =  "较强";
        } else {
            s =  "最强";
        }
        return s;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventBusEvent event) {
        // Every event marks a program as selected, including timer and end events.
        onProgramSelected(true);
        // Code 65560 carries a program name as its data; other events are handled first by data
        // type, then by code.
        if (event.getCode() == 65560) {
            tvProgram.setText(event.getData().toString());
            PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", event.getData().toString());
            // Posted sticky by the program editor; its commands are loaded in onResume. A hot
            // program's use is counted.
            EventBusUtil.removeSticky(event);
            int programId = PreferencesUtils.getInt(ExtraConstant.PROGRAM_ID, 0);
            if (programId > 0) {
                mPresenter.diyAdd(programId);
            }
        } else {
            if (event.getData() instanceof ProgramBean.DataBean.BuweiBean) {
                ProgramBean.DataBean.BuweiBean bean = (ProgramBean.DataBean.BuweiBean) event.getData();
                MyLogUtil.e("部位选择" + bean.getName());
                tvProgram.setText(bean.getName());
                // The shared list is changed in place, so sendNext reads the new commands from its
                // current lastIndex.
                commands.clear();
                commands.addAll(Command.getLocalComm(mContext, bean.getId()));
                PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getName());
                PreferencesUtils.putInt("MASSAGER_LAST_ID", bean.getId());
            } else if (event.getData() instanceof PositionBean) {
                // The position chosen in SiteUseActivity (sticky); refId is the BuweiBean id.
                PositionBean bean = (PositionBean) event.getData();
                tvProgram.setText(bean.getName());
                commands.clear();
                commands.addAll(Command.getLocalComm(mContext, bean.getRefId()));
                PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getName());
                PreferencesUtils.putInt("MASSAGER_LAST_ID", bean.getRefId());
                EventBusUtil.removeSticky(event);
            } else {
                switch (event.getCode()) {
                    case EventType.TYPE_MASSAGER_TIME:
                        // The cast needs the event data to be a Long; any other type throws
                        // ClassCastException.
                        long time = (long) event.getData();
                        countDownTextView.setValue(time);
                        break;
                    case EventType.TYPE_MASSAGER_END:
                        isUse = false;
                        // isUse is cleared first, so onEnd's setUse2Pause call inside the reset
                        // changes only the label.
                        onEnd();
                        break;
                    case EventType.TYPE_MASSAGER_SEND_DATAS:
                        // Data from this event is passed with isRsp set to true, which sends it
                        // through sendNoRsp.
                        send(address, (String) event.getData(), true);
                        break;
                    case 65557:
                        MyLogUtil.e("收到语音消息：   " + event.getData().toString());
                        break;
                    case 65558:
                        //开始扫描附近的设备
                        tvProgram.setText(event.getData().toString());
                        PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", event.getData().toString());
                        // Unlike startUse, this scans without checking isSelectProgram and without
                        // the search dialog.
                        startScan();
                        break;
                    case 65559:
                        //设置强度
                        level = (int) event.getData();
                        onLevelChange();
                        MyLogUtil.e("收到强度：" + level);
                        break;
                }
            }
        }
    }
    private String lastDevice;
    private int lastId;
    /**
     * Index of the next command for sendNext to send. onConnect moves it past the end, and
     * initDevice sets it back to 1.
     */
    private int lastIndex = 1;
    private List<String> commands = new ArrayList<>();
    /**
     * isUse means a session is active, isPause that the device is paused, isEnd that the session
     * was ended, and isConnect that the saved device is linked.
     */
    private boolean isUse = false;
    private boolean isPause = false;
    private boolean isEnd = false;
    private boolean isConnect = false;
    private boolean isSelectProgram = false;
    /**
     * 下发
     * @param data
     */
    @Override
    public void sendNext(String address) {
        // lastIndex starts at 1 because initDevice has already sent commands.get(0). Nothing more
        // is sent once the last command has gone out.
        if (lastIndex < commands.size()) {
            // With three commands, initDevice sends index 0 and sets lastIndex to 1. Two sendNext
            // calls then send 1 and 2, which leaves lastIndex at 3, so any further call sends
            // nothing.
            send(address, commands.get(lastIndex++), false);
        }
    }

    @Override
    public void showPower(int power) {
        // The value is applied as the drawable level of the battery image, which picks the icon
        // shown.
        mIvBattery.setImageLevel(power);
    }
    /**
     * True until the first onResume completes; while true, setUse2Pause leaves the use thread
     * alone.
     */
    private boolean isFirst = true;
    @Override
    public void onError(String err) {
        MyLogUtil.e(TAG, "连接失败");
        dismissProgressDialog();

        if (mTvDeviceConnect != null) {
            mTvDeviceConnect.setText(connectErrStr);
            mTvLevel.setText("0");
            mDialProgress.setValue(0);
        }
        mIvDisconnect.setVisibility(View.GONE);
        isConnect = false;
        isAutoConnect = false;
        isUse = false;
        // isUse was cleared just above, so this call only resets the label and sends nothing.
        setUse2Pause(false);
        useThread.stopSelf();
        mIvStartUse.setVisibility(View.VISIBLE);
        mLlLevel.setVisibility(View.GONE);
        setClickEnable(false);

    }
    /**
     * Counts send calls, including ones with empty input; it is used only in log lines.
     */
    private int count = 0;
    @Override
    public void onConnect(String address) {
        // A new connection starts at level 0. A reconnect after a drop keeps the level it had.
        if (!isAutoConnect) {
            mTvLevel.setText("0");
            mDialProgress.setValue(0);
            level = 0;
        }
        isAutoConnect = false;

        isEnd = false;
        // Saved so that onResume and autoConnect can find this device again.
        PreferencesUtils.putString("MASSAGER_LAST_DEVICE", address);
        mIvStartUse.setVisibility(View.GONE);
        mLlLevel.setVisibility(View.VISIBLE);
        mIvDisconnect.setVisibility(View.VISIBLE);
        isConnect = true;
        MyLogUtil.e(TAG, "连接成功");
        mTvDeviceConnect.setText(connectStr);

        isUse = true;
        setClickEnable(true);
        // Because isUse was just set, this sends the current level to the stored address field
        // and, once isFirst is false and isEnd is clear, resumes the use thread.
        setUse2Pause(true);
        dismissProgressDialog();

        // Waits one second before the first command without blocking the calling thread; until
        // initDevice runs, sendNext sends nothing.
        lastIndex = commands.size();
        final String connectAddress = address;
        // Any removeCallbacksAndMessages(null) during this second, from onConnectDevice, a popup
        // dismissal or onDestroy, cancels this task, so initDevice does not run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDevice(connectAddress);
                // The use thread only counts the session down (the program itself goes out as commands);
                // start() sends the device nothing, where startSelf would write a pause frame.
                if (!useThread.isAlive()) {
                    useThread = MassagerUseThread.getInstance("", mLeProxy);
                    useThread.start();
                }
            }
        }, 1000);

    }

    /**
     * commands must hold at least one entry; calling get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    private void initDevice(String address) {
        lastIndex = 1;
        send(address, commands.get(0), false);

    }


    @Override
    public void onDataRead(String data) {
    }


    @Override
    public void onDisconnect() {
        if (useThread != null && useThread.isAlive()) {
            if (!isAutoConnect) {
                autoConnect();
            }
        } else {
            onError("");
        }

    }

    @Override
    public void initState() {
        onError("");
    }

    /**
     * 设备断开之后的自动连接
     */
    @Override
    public void autoConnect() {
        // The saved address is released from LeProxy before rescanning. With isAutoConnect set,
        // onConnect keeps the level, and a scan timeout stops the session.
        lastDevice = PreferencesUtils.getString("MASSAGER_LAST_DEVICE");
        mLeProxy.disconnect(lastDevice);
        //开始扫描附近的设备
        isAutoConnect = true;
        startScan();
    }

    /**
     * 结束
     */
    private void onEnd() {
        MyLogUtil.e("结束");
        send(address, "0F0F000500", false);
        isAutoConnect = false;
        if (useThread.isAlive()) {
            useThread.stopSelf();
        } else {
            isEnd = true;
            isPause = false;
            isAutoConnect = false;
            if (mTvDeviceConnect != null) {
                mTvDeviceConnect.setText(connectErrStr);
                mTvLevel.setText("0");
                mDialProgress.setValue(0);
                countDownTextView.setText("--:--");
            }
            mIvDisconnect.setVisibility(View.GONE);
            isConnect = false;
            setUse2Pause(false);
            mIvStartUse.setVisibility(View.VISIBLE);
            mLlLevel.setVisibility(View.GONE);
            setClickEnable(false);
        }
    }

    /**
     * 暂停
     */
    private void setUse2Pause(boolean b) {
        if (isUse) {
            if (b) {
                mTvStartUse.setText(tipsPause);
                mIvPlay.setImageResource(R.mipmap.ic_pause);
                sendLevel();
                if (useThread != null && !isEnd) {
                    if (!isFirst) {
                        useThread.onResume();
                    }
                }
            } else {
                mTvStartUse.setText(continueStr);
                mIvPlay.setImageResource(R.mipmap.icon_start_use);
                send(address, "0F0F000500", false);
                if (useThread != null && !isEnd) {
                    if (!isFirst) {
                        useThread.onPause();
                    }
                }
            }
        } else {
            mTvStartUse.setText(startUse);
            mIvPlay.setImageResource(R.mipmap.icon_start_use);
        }
    }





    /**
     * Stores the address, then gives the use thread a comma-separated data string and that
     * address, and starts it with startSelf, passing the current isAutoConnect.
     */
    private void sendTest(String address)
    {
        this.address = address;

        String data = "208,7,2,30,16,39,7,100,100,0,0,0,208,7,2,15,152,58,7,150,196,9,11,25,208,7,2,10,16,39,7,150,220,5,11,15,208,7,2,10,152,58,71,29,250,0,11,4,208,7,2,6,184,11,7,54,111,0,7,3,208,7,2,10,112,23,11,45,250,0,4,4,208,7,2,10,136,19,11,45,208,7,11,35,208,7,2,15,16,39,7,88,111,0,16,1,208,7,2,5,88,27,7,60,56,0,16,1,208,7,2,3,136,19,7,88,40,0,16,1,208,7,2,10,16,39,7,180,111,0,16,1,208,7,2,10,136,19,7,45,56,0,16,1,208,7,2,5,208,7,7,32,40,0,16,1,208,7,2,15,16,39,7,88,111,0,16,1,208,7,2,10,152,58,7,250,184,11,7,27,208,7,2,5,16,39,7,250,208,7,7,50,208,7,2,5,40,35,7,81,232,3,7,250,208,7,2,5,152,58,71,244,220,5,7,50,208,7,2,5,184,11,7,15,150,0,8,1,208,7,2,10,184,11,7,28,111,0,8,1,208,7,2,10,220,5,7,12,44,1,11,6,208,7,2,10,184,11,7,27,60,0,11,1,208,7,2,6,208,7,7,35,120,0,8,3,208,7,2,10,16,39,11,88,220,0,11,4,208,7,2,10,220,0,11,4,120,0,17,1,208,7,2,10,120,0,11,2,120,0,17,1,208,7,2,15,220,0,7,2,120,0,17,1,208,7,2,15,232,3,7,10,120,0,17,1,208,7,2,15,16,39,7,90,120,0,17,1,208,7,2,1,60,0,7,15,100,0,0,0,208,7,2,15,220,0,7,2,120,0,17,1,208,7,2,6,16,39,11,170,208,7,11,54,208,7,2,10,160,15,11,36,232,3,11,20,208,7,2,6,16,39,11,170,120,0,11,2,208,7,2,2,220,5,11,9,120,0,11,2,208,7,2,8,220,5,11,15,120,0,11,2,208,7,2,5,16,39,11,250,196,9,11,67,208,7,2,15,152,58,11,135,160,15,11,36,208,7,2,4,16,39,71,74,220,5,7,50,208,7,2,7,64,31,7,140,208,7,7,35,208,7,2,10,136,19,7,44,120,0,8,2,208,7,2,10,112,23,7,56,250,0,8,4,208,7,2,6,16,39,7,170,196,9,7,70,208,7,2,160,16,39,7,100,100,0,0,0,20,2,20,44,1,0,0,0,0,0,0,0";
        useThread.setData(data);
        useThread.setAddress(address);
        useThread.startSelf(isAutoConnect);
    }

    /**
     * Turns a hex string into bytes with DataUtil and writes it to the first characteristic of the
     * SM primary service. With isRsp true it goes through sendNoRsp; otherwise it goes through
     * send, whose result is logged.
     */
    private void send(String address, String cate, boolean isRsp) {
        mLeProxy.setDecode(false);
        String inputStr =cate;
        count++;
        // An empty string sends nothing, but count has already been incremented.
        if (inputStr.length() > 0) {
            byte[] data = DataUtil.hexToByteArray(inputStr);
            if (isRsp) {
                mLeProxy.sendNoRsp(address, BleUUIDS.SM_PRIMARY_SERVICE,
                        BleUUIDS.SM_CHARACTERS[0], data);
                MyLogUtil.e("----sendNoRsp-------", inputStr + " -> " + DataUtil.byteArrayToHex(data) + "      address  " + address + "     ---->  次数  " + count);
            } else {
                boolean isSend = mLeProxy.send(address,
                        BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0],
                        data, false);
                MyLogUtil.e("-----send------", isSend + "    " + inputStr + " -> "
                        + DataUtil.byteArrayToHex(data) + "      address  " + address + "     ---->  次数  " + count);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the pending timeout and initDevice task, stops scanning, and leaves EventBus. The
     * broadcast registration from onCreate is left in place, which is the case isRegister finds on
     * the next create.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        EventBusUtil.unRegister(this);
    }


}
