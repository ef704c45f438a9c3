/*
 * Runs a blood pressure measurement screen: it finds a device advertising the name ClinkBlood,
 * connects to it, and turns the hex frames the device sends into on-screen readings. On the BLE
 * path, startBleSerach feeds mSearchResponse, which calls connectDevice; that method subscribes
 * and writes the start commands, and incoming bytes reach decodeCommond through the
 * action.character_changed broadcast. On the classic path, startBluetooth3Search feeds mReceiver,
 * ConnectThread and ConnectedThread, whose reads reach decodeCommond through the static handler.
 * decodeCommond dispatches to onDeviceStart, onReceiverRealTimePressure, onReceiverResult or
 * onReceiverError, which share startTest, pointCount and resultPressureBean. After a result,
 * tapping the save text disconnects and asks for a family user, and onActivityResult uploads the
 * stored reading.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.clj.fastble.BleManager;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart.BloodPressureChartActivity;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.util.BluetoothUtils;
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
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import mqj.com.library_usercenter.utils.ErrorResponseUtil;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Both transport paths keep their threads and handler in static fields, so a second instance of
 * this fragment would replace the threads and handler the first one uses.
 */
public class BloodPressureFragment extends BaseFragment implements BloodPressureContract.View {

    @BindView(R.id.iv_bloodpressure_heart)
    ImageView heartIv;
    @BindView(R.id.tv_bloodpressure_current)
    TextView currentPressureTv;
    @BindView(R.id.tv_bloodpressure_heart)
    TextView heartTv;
    @BindView(R.id.ll_bloodpressure_test_root)
    RelativeLayout testBg;
    @BindView(R.id.btn_bloodpressure_buy)
    Button buyBtn;
    @BindView(R.id.btn_bloodpressure_measure)
    Button measureBtn;
    @BindView(R.id.tv_bloodpressure_testing)
    TextView testingTv;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_bloodpressure_low)
    TextView diastolicTv;
    @BindView(R.id.tv_bloodpressure_high)
    TextView systolicTv;
    @BindView(R.id.rl_first_use)
    RelativeLayout rlFirstUse;
    @BindView(R.id.btn_bloodpressure_measure_first)
    Button firstConnect;
    @BindView(R.id.iv_bloodpressure_topbg)
    ImageView ivTopbg;

    /**
     * Set through setPresenter and started in every onResume, so it must be attached before the
     * fragment resumes.
     */
    private BloodPressureContract.Presenter mPresenter;
    private Animation heartAnimation;
    /**
     * Last completed reading, created by each result frame and kept after the result screen so
     * onActivityResult can upload it once a family user is chosen.
     */
    private BloodPressureBean resultPressureBean;
    /**
     * Used by decodeCommond1 to hold a frame whose declared length is not yet reached;
     * continuation chunks are appended to it, and an empty value means no frame is in progress.
     */
    private String unfinishedCommond = "";//没有解析完的数据
    /**
     * Guards onDeviceStart so the measuring overlay is set up once; each real-time reading resets
     * it to false.
     */
    private boolean startTest = false;
    /**
     * Dot counter for the checking label, cycling 1, 2, 3, 4 and back to 1 in
     * onReceiverRealTimePressure.
     */
    private int pointCount = 1;


    /**
     * Message code for reads from ConnectedThread; it shares the value 1 with
     * REQUEST_CODE_SELECT_USER without clashing, because one is a handler code and the other an
     * activity request code.
     */
    private static final int MESSAGE_READ = 1;
    private static final int REQUEST_CODE_SELECT_USER = 1;
    /**
     * Used for the BLE support check and the Bluetooth on/enable checks; searching and connecting
     * go through the ClientManager client instead.
     */
    private BleManager bleManager;
    /**
     * Static so the static nested ConnectThread can publish the connected thread; both are
     * cancelled on a result or an error and set back to null by startBluetooth3Search.
     */
    private static ConnectThread connectThread;
    private static ConnectedThread connectedThread;
    /**
     * Service and characteristic UUIDs are compared as strings with UUID.toString in
     * connectDevice, and that method yields lowercase hex, so these constants must stay lowercase
     * to match.
     */
    private static final String UUID_SERVICE = "0000fc00-0000-1000-8000-00805f9b34fb";
    private static final String UUID_SEND = "0000fca0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_NOTIFY = "0000fca1-0000-1000-8000-00805f9b34fb";
    private static final String UUID_WRITE = "0000ffb2-0000-1000-8000-00805f9b34fb";
    // SPP 串口服务 UUID
    private static final String UUID_TEST = "00001101-0000-1000-8000-00805F9B34FB";
    /*搜索设备使用*/
    private String mMac;
    /**
     * Filled by connectDevice from the discovered profile; they are assigned only when the
     * expected service and characteristic are found.
     */
    private UUID mService;
    private UUID mCharacter;
    /**
     * Scan length in milliseconds for the BLE search request; the classic path uses its own
     * 10-second timeout in startBluetooth3Search.
     */
    private final int SCAN_TIME = 10000;
    /**
     * Exact device name both search paths compare against; any other device is ignored.
     */
    private final String DEVICE_NAME = "ClinkBlood";
    /**
     * Set when classic discovery finds the device, so the pending 10-second timeout does not
     * report failure.
     */
    private boolean searchBloodPressureDevice = false;
    /**
     * True once mReceiver is registered for discovery results, so startBluetooth3Search registers
     * it once and onDestroy unregisters it only if it was registered.
     */
    private boolean registerReceiver;
    /**
     * Updated by the connectDevice response and by mConnectStatusListener.
     */
    private boolean mConnected;
    /**
     * Copy of mMac taken in onResume, so onPause unregisters under the same address even if a
     * search changes mMac in between.
     */
    private String mStatusListenerMac;


    /**
     * PIN handed to BluetoothUtils.setPin when a pairing request arrives for the classic
     * connection.
     */
    private static final String PAIR_KEY = "1234";
    /**
     * 搜索到的1
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从Intent中获取设备对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.e(TAG, "findDevice = " + device.getName() + "\n" + device.getAddress());
                if (DEVICE_NAME.equals(device.getName())) {

                    // Setting the flag first keeps the 10-second timeout from cancelling discovery
                    // or showing the not-found toast.
                    searchBloodPressureDevice = true;
                    dismissProgress();
                    showProgressDialog(getResources().getString(R.string.connecting));
                    mMac = device.getAddress();
                    // Pairing requests are ordered broadcasts; registering with priority 1000 lets
                    // this receiver see them ahead of lower-priority receivers, which is what
                    // gives abortBroadcast below its effect.
                    IntentFilter intent2 = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
                    intent2.setPriority(1000);
                    mContext.registerReceiver(mReceiver, intent2);

                    // Assigned to the static field so onReceiverResult and onReceiverError can
                    // cancel it later.
                    connectThread = new ConnectThread(device);
                    connectThread.start();
                }
            } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    // abortBroadcast keeps the request from reaching later receivers before the
                    // PIN is supplied; any failure here is only printed.
                    abortBroadcast();

                    BluetoothUtils.setPin(mBluetoothDevice.getClass(),
                            mBluetoothDevice, PAIR_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 搜索到的2
     */
    private final SearchResponse mSearchResponse = new SearchResponse() {
        // True after the first matching device in the current scan, so later advertisements with
        // the same name do not start a second connection; reset in onSearchStarted.
        private boolean haveDevice;

        @Override
        public void onSearchStarted() {
            LogUtil.e(TAG, "onSearchStarted");
            haveDevice = false;
            showProgressDialog(getResources().getString(R.string.seach_bluetooth));
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            if (device != null) {
                LogUtil.e(TAG, "onDeviceFounded device = " + device.getName() + " , rssi = " + device.rssi + " , mac = " + device.getAddress());
                if (DEVICE_NAME.equals(device.getName()) && !haveDevice) {
                    haveDevice = true;
                    dismissProgressDialog();
                    mMac = device.getAddress();
                    showProgressDialog(getResources().getString(R.string.connecting));
                    // mMac was set just above from the same result, so the notify and write calls
                    // in connectDevice and disconnectBle target this device.
                    connectDevice(device.device.getAddress());
                }
            }
        }

        @Override
        public void onSearchStopped() {
            LogUtil.e(TAG, "onSearchStopped");
            // The not-found toast appears only when the whole scan ends without a match.
            if (!haveDevice) {
                dismissProgressDialog();
                ToastUtils.showLong(getResources().getString(R.string.not_found_bloodpressure));
            }
        }

        @Override
        public void onSearchCanceled() {
            LogUtil.e(TAG, "onSearchCanceled");
            dismissProgressDialog();
        }
    };
    /**
     * Static so the static ConnectedThread can post reads to it; it is replaced in each initView,
     * and its queue is shared by read messages, the discovery timeout and the startTest replay.
     */
    private static Handler mHander;

    /**
     * Opens an RFCOMM socket to the device with the SPP UUID and, on success, hands it to
     * ConnectedThread and sends the start command.
     */
    private static class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            mmDevice = device;
            try {
                // The socket is only created here; connecting happens in run, off the main thread,
                // because connect blocks.
                tmp = device.createRfcommSocketToServiceRecord(UUID.fromString(UUID_TEST));
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmSocket = tmp;
        }

        public void run() {

            // Discovery is cancelled before connecting because an ongoing inquiry competes with
            // the connection attempt.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

            try {
                // Blocks until the link is up or fails; on failure the socket is closed and the
                // thread ends without reporting to the UI.
                mmSocket.connect();

            } catch (IOException connectException) {
                try {
                    mmSocket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                return;
            }

            // Stored in the static field so UI callbacks can cancel it; the start command is
            // written right after the read loop starts.
            connectedThread = new ConnectedThread(mmSocket);
            connectedThread.start();
            connectedThread.write(ByteUtils.stringToBytes(WRITE_DATA_TESST_START));
        }

        /**
         * Closing the socket makes a blocked connect fail, which ends run.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Owns the connected socket: run loops reading and posting chunks to mHander, write sends
     * commands, and cancel closes the socket.
     */
    private static class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;

        }

        public void run() {
            // Each read takes at most 8 bytes; the same array object goes into every message, with
            // the read count in arg1.
            byte[] buffer = new byte[8];
            int bytes;
            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    // These MESSAGE_READ messages are handled by the handler built in initView,
                    // which hex-encodes msg.obj and passes it to decodeCommond on the handler's
                    // thread.
                    mHander.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    // An IOException, including the one raised when cancel closes the socket, is
                    // the only way out of this loop.
                    break;
                }
            }
        }

        /**
         * Called from ConnectThread right after the thread starts; write failures are ignored.
         */
        public void write(byte[] bytes) {
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
            }
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Dispatches one hex frame by prefix: exactly 0401B4B9 starts the measuring screen, 0601B7
     * carries a live pressure, 0801B8 a final result and 0501B9 an error. Any other string,
     * including 0401 with a different tail, is ignored.
     */
    private void decodeCommond(String commond) {
        if (!TextUtils.isEmpty(commond)) {
            if (commond.startsWith("0401")) {
                if (commond.equals("0401B4B9")) {
                    onDeviceStart();
                }
            } else if (commond.startsWith("0601B7")) {
                // Three hex digits at indexes 7 to 9 form the live pressure, skipping index 6;
                // digits 078 give 0x78 = 120 mmHg. Heart rate is passed as 0 on this path.
                String substring = commond.substring(7, 10);
                onReceiverRealTimePressure(Integer.parseInt(substring, 16), 0);
            } else if (commond.startsWith("0801B8")) {
                resultPressureBean = new BloodPressureBean();
                // Each value is one byte at a fixed offset: systolic at digits 8-9, diastolic at
                // 10-11, heart rate at 12-13; digits 78, 50 and 48 would give 120, 80 and 72.
                String systolicStr = commond.substring(8, 10);
                String diastolicStr = commond.substring(10, 12);
                String heartStr = commond.substring(12, 14);
                resultPressureBean.setSystolic(Integer.parseInt(systolicStr, 16));
                resultPressureBean.setDiastolic(Integer.parseInt(diastolicStr, 16));
                resultPressureBean.setHeartRate(Integer.parseInt(heartStr, 16));
                onReceiverResult(resultPressureBean);
            } else if (commond.startsWith("0501B9")) {
                onReceiverError();
            }
        }
    }

    /**
     * Reassembles frames that arrive in chunks: a chunk starting with FF or 1100 begins a frame,
     * other chunks are appended to the buffered start, and a chunk arriving with nothing buffered
     * is dropped. The byte at digits 4-5 gives the payload length, and a whole frame needs that
     * value times two plus four hex digits.
     */
    private void decodeCommond1(String commond) {
        if (!TextUtils.isEmpty(commond)) {
            // A chunk that begins a new frame is parsed on its own, so whatever was buffered
            // before it is replaced.
            if (!(commond.startsWith("FF") || commond.startsWith("FF") || commond.startsWith("1100"))) {
                if (TextUtils.isEmpty(unfinishedCommond)) {
                    return;
                } else {
                    commond = unfinishedCommond + commond;
                }
            }
            try {
                // A 12-digit chunk with length byte 04 needs 4 * 2 + 4 = 12 digits and is parsed
                // at once; a 16-digit chunk with length byte 08 needs 20 digits, so it is buffered
                // until the next chunk is appended.
                int length = Integer.parseInt(commond.substring(4, 6), 16) * 2 + 4;
                if (commond.length() < length) {
                    unfinishedCommond = commond;
                } else {
                    unfinishedCommond = "";
                    MyLogUtil.e("\u8840\u538b------>", "     " + commond);
                    // The command id sits at digits 10-11.
                    String commonIdStr = commond.substring(10, 12);

                    if ("50".equals(commonIdStr)) {
                        onDeviceStart();
                    } else if ("54".equals(commonIdStr) && (commond.startsWith("FFFA0A") || commond.startsWith("FFFE0A")) || "55".equals(commonIdStr)) {
                        resultPressureBean = new BloodPressureBean();
                        // Result layout: systolic at digits 14-15, diastolic at 18-19 with 16-17
                        // skipped, and heart rate at 20-21.
                        String systolicStr = commond.substring(14, 16);
                        String diastolicStr = commond.substring(18, 20);
                        String heartStr = commond.substring(20, 22);
                        resultPressureBean.setSystolic(Integer.parseInt(systolicStr, 16));
                        resultPressureBean.setDiastolic(Integer.parseInt(diastolicStr, 16));
                        resultPressureBean.setHeartRate(Integer.parseInt(heartStr, 16));
                        onReceiverResult(resultPressureBean);
                    } else if ("54".equals(commonIdStr)) {
                        // Live layout: pressure at digits 14-15 and heart rate at 16-17.
                        String realTimePressureStr = commond.substring(14, 16);
                        String heartStr = commond.substring(16, 18);
                        onReceiverRealTimePressure(Integer.parseInt(realTimePressureStr, 16), Integer.parseInt(heartStr, 16));
                    } else if ("56".equals(commonIdStr)) {
                        onReceiverError();
                    }
                }
            } catch (Exception e) {
                // Parsing errors such as too-short frames or non-hex digits are printed and the
                // frame is dropped.
                e.printStackTrace();
            }
        }
    }


    /**
     * Switches to the measuring overlay: it disables navigation, hides the result rows and the
     * close icon, resets the labels and starts a heart animation. It runs only while startTest is
     * false, so a repeated start frame does not restart the animation.
     */
    private void onDeviceStart() {
        if (!startTest) {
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
            currentPressureTv.setText(getResources().getString(R.string.current_pressure) + "  --mmHg");
            // Scales from 100% to 80% around the centre over 400 ms and back, repeating until
            // onReceiverResult or onReceiverError cancels it.
            heartAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            heartAnimation.setDuration(400L);
            heartAnimation.setRepeatMode(Animation.REVERSE);
            heartAnimation.setRepeatCount(Animation.INFINITE);
            heartAnimation.setInterpolator(new OvershootInterpolator());
            heartIv.startAnimation(heartAnimation);
        }

        startTest = true;
    }


    /**
     * Disabled while a measurement or the first-use overlay is showing, so the user cannot leave
     * or start another search.
     */
    private void setClickable(boolean clickable) {
        rightIv.setClickable(clickable);
        backIv.setClickable(clickable);
        buyBtn.setClickable(clickable);
        measureBtn.setClickable(clickable);
    }

    /**
     * Shows the live pressure and animates the trailing dots; the heart argument is not displayed.
     * Resetting startTest lets a later start frame set the overlay up again.
     */
    private void onReceiverRealTimePressure(int presure, int heart) {
        startTest = false;
        currentPressureTv.setText(getResources().getString(R.string.current_pressure) + "  " + presure + " mmHg");
        heartTv.setText("");
        // Traced from pointCount 1: no dots, then one, two and three dots; at 4 it is set to 0 and
        // the increment below brings it back to 1.
        if (pointCount == 4) {
            testingTv.setText(getResources().getString(R.string.checking) + "...");
            pointCount = 0;
        } else if (pointCount == 3) {
            testingTv.setText(getResources().getString(R.string.checking) + "..");
        } else if (pointCount == 2) {
            testingTv.setText(getResources().getString(R.string.checking) + ".");
        } else {
            testingTv.setText(getResources().getString(R.string.checking));
        }
        pointCount++;
    }

    /**
     * Replaces the live reading with systolic, diastolic and heart rate, and turns the status text
     * into a save action; the connection stays open until save is tapped.
     */
    private void onReceiverResult(BloodPressureBean bean) {
        systolicTv.setVisibility(View.VISIBLE);
        diastolicTv.setVisibility(View.VISIBLE);
        currentPressureTv.setVisibility(View.GONE);
        systolicTv.setText(getResources().getString(R.string.systolic) + "  " + bean.getSystolic() + " mmHg");
        diastolicTv.setText(getResources().getString(R.string.diastolic) + "  " + bean.getDiastolic() + " mmHg");
        heartTv.setText(bean.getHeartRate() + " bmp");
        ivClose.setVisibility(View.VISIBLE);
        testingTv.setTextColor(getResources().getColor(R.color.theme));
        testingTv.setText(getResources().getString(R.string.save_data));
        testingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The classic threads and the BLE link are closed before the user picker opens, so
                // no later frame replaces resultPressureBean while it waits to be saved.
                if (connectThread != null) {
                    connectThread.cancel();
                }
                if (connectedThread != null) {
                    connectedThread.cancel();
                }
                disconnectBle();

                startActivityForResult(new Intent(mContext, SelectFamilyUserActivity.class), REQUEST_CODE_SELECT_USER);
            }
        });
        if (heartAnimation != null) {
            heartAnimation.cancel();
            heartAnimation = null;
        }
    }

    /**
     * Shows the error text, makes a tap on it close the overlay, closes every connection and stops
     * the heart animation.
     */
    private void onReceiverError() {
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

        if (connectThread != null) {
            connectThread.cancel();
        }
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        disconnectBle();

        if (heartAnimation != null) {
            heartAnimation.cancel();
            heartAnimation = null;
        }
    }


    public static BloodPressureFragment newInstance() {
        return new BloodPressureFragment();
    }

    @Override
    public void setPresenter(BloodPressureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-use overlay is shown and the controls are locked until the first-use button
        // sets the SPLASH_PRESSURE preference.
        if (PreferencesUtils.getBoolean("SPLASH_PRESSURE", false)) {
            setClickable(true);
            rlFirstUse.setVisibility(View.GONE);
        } else {
            setClickable(false);
            rlFirstUse.setVisibility(View.VISIBLE);
        }
        mPresenter.start();
        StatusBarCompat.compat(mContext, Color.parseColor("#FD84AC"));
        // mMac is still null until a device has been found, so the listener is registered under
        // whatever address the last search produced.
        mStatusListenerMac = mMac;
        ClientManager.getClient().registerConnectStatusListener(mStatusListenerMac, mConnectStatusListener);
    }

    private final BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            // Write results are only logged.
            if (code == REQUEST_SUCCESS) {
                LogUtil.e(TAG, "BleWriteResponse  onResponse  success");
            } else {
                LogUtil.e(TAG, "BleWriteResponse  onResponse  fail");
            }
        }
    };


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
        // Sets up the header, sizes the top image, checks Bluetooth, and registers the broadcast
        // receiver and the handler used by both data paths.
        rightIv.setImageResource(R.drawable.nxgj_ico_analysis);

        ViewGroup.LayoutParams layoutParams = ivTopbg.getLayoutParams();
        // Keeps a 1050:1125 width-to-height ratio; multiplying before dividing keeps precision, so
        // a width of 1080 gives 1215000 / 1050 = 1157 pixels.
        layoutParams.height = DeviceInfo.width * 1125 / 1050;
        ivTopbg.setLayoutParams(layoutParams);


        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in go to the country picker of the login flow instead
                // of the chart.
                if (!DeviceInfo.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, BloodPressureChartActivity.class);
                startActivity(intent);

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testBg.setVisibility(View.GONE);
                setClickable(true);
            }
        });

        // The client is initialised before any search, connection or listener registration uses
        // it.
        ClientManager.init(mContext);
        bleManager = new BleManager(mContext);
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u84dd\u72594.0");
            // Without BLE support the hosting activity is closed.
            mContext.finish();
        } else {
            bleManager.enableBluetooth();
        }
        // The matching unregister is in onDestroyView.
        mContext.registerReceiver(mCharacterChangeedReceiver, new IntentFilter("action.character_changed"));


        // Created on the thread running initView and stored in the static field used by
        // ConnectedThread and by the timeout and replay runnables.
        mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_READ:
                        byte[] buffer = (byte[]) msg.obj;
                        // 解析读取的数据
                        String commond = ByteUtils.byteToString(buffer);
                        LogUtil.e("ConnectedThread", " commond = " + commond);
                        decodeCommond(commond);
                        break;
                }
            }
        };
    }

    @OnClick({R.id.btn_bloodpressure_buy, R.id.btn_bloodpressure_measure, R.id.btn_bloodpressure_measure_first})
    public void onClick(View v) {
        // Both measure buttons require login; the first-use button also records SPLASH_PRESSURE so
        // the overlay is not shown again.
        switch (v.getId()) {
            case R.id.btn_bloodpressure_buy:
                JumpThirdAppUtil.startTaobao(mContext, "558650738619");
                break;
            case R.id.btn_bloodpressure_measure:
                if (DeviceInfo.isLogin) {
                    startBleSerach();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                }
                break;
            case R.id.btn_bloodpressure_measure_first:
                rlFirstUse.setVisibility(View.GONE);
                setClickable(true);
                PreferencesUtils.putBoolean("SPLASH_PRESSURE", true);
                if (DeviceInfo.isLogin) {
                    startBleSerach();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Classic discovery path: it checks that the adapter exists and is on, registers mReceiver
     * once, restarts discovery, and posts a 10-second timeout that reports the device as not found
     * unless mReceiver saw it first.
     */
    private void startBluetooth3Search() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            ToastUtils.showLong("\u60a8\u7684\u624b\u673a\u6ca1\u6709\u84dd\u7259");
            return;
        }
        if (!bleManager.isBlueEnable()) {
            bleManager.enableBluetooth();
            ToastUtils.showLong(getResources().getString(R.string.open_ble_tips));
            return;
        }
        if (!registerReceiver) {
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            mContext.registerReceiver(mReceiver, intent);//监听蓝牙广播
            registerReceiver = true;
        }
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        showProgressDialog(getResources().getString(R.string.seach_bluetooth));
        searchBloodPressureDevice = false;
        // Clearing the handler removes any older timeout, queued reads and replay steps, so only
        // this search's timeout can fire.
        mHander.removeCallbacksAndMessages(null);
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!searchBloodPressureDevice) {
                    dismissProgressDialog();
                    ToastUtils.showLong(getResources().getString(R.string.not_found_bloodpressure));
                    mBluetoothAdapter.cancelDiscovery();
                }
            }
        }, 10000l);
        // Old thread references are dropped, so later cancels reach only threads this search
        // starts.
        connectThread = null;
        connectedThread = null;
        mBluetoothAdapter.startDiscovery();
    }


    /**
     * BLE path: if Bluetooth is off it asks for it to be enabled and returns; otherwise it starts
     * an LE search using SCAN_TIME and lets mSearchResponse pick the device.
     */
    private void startBleSerach() {
        if (!bleManager.isBlueEnable()) {
            bleManager.enableBluetooth();
            ToastUtils.showLong(getResources().getString(R.string.open_ble_tips));
            return;
        }
        showProgressDialog(getResources().getString(R.string.seach_bluetooth));
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(SCAN_TIME, 2)
                .build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * Chunks replayed by startTest; two literals joined with + form a single entry.
     */
    private static final String[] TEST_COMMONED = new String[]{
            "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000",
            "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000",
            "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000",
            "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000", "FFFA047420500000",
            "FFFA088D20540011", "0000088D20540011", "FF0008962054001A", "000008962054001A", "FFFA08A220540026",
            "000008A220540026", "FFFA08B220540036", "000008B220540036", "FFFA08C82054004C", "000008C82054004C",
            "000008DE20540062", "000008DE20540062", "FFFA08F92054007D", "000008F92054007D", "FFFA081120540095",
            "0000081120540095", "00000821205400A5", "00000821205400A5", "00000826205400AA", "00000826205400AA",
            "FFFA081C205400A0", "0000081C205400A0", "FFFA080F20540093", "0000080F20540093", "FFFA080C20540090",
            "0000080C20540090", "FFFA080520540089", "0000080520540089", "FFFA080120540085", "0000080120540085",
            "FFFA08092054007C", "110008092054007C", "FFFA080220540075", "1100080220540075", "FFFA08FC20540" +
            "06F", "110008FC2054006F", "110008F620540069", "110008F620540069", "FFFA08EF20540062",
            "110008EF20540062", "FFFA08E92054005C", "110008E92054005C", "FFFA08E520540058", "110008E520540058",
            "FFFA08DF20540052", "110008DF20540052", "FFFA08DB2054004E", "110008DB2054004E", "FFFA08D72054004A",
            "110008D72054004A", "FFFA08D420540047", "110008D420540047", "FFFA08D120540044", "110008D120540044",
            "110008CF20540042", "110008CF20540042", "FFFA08CC2054003F", "110008CC2054003F", "FFFA08CA2054003D",
            "110008CA2054003D", "FFFA08C82054003B", "110008C82054003B", "FFFA0A5D20550068", "0040360020550068"};

    /**
     * Replays TEST_COMMONED through decodeCommond without a device: the first entry runs after 2
     * seconds, then one every 500 ms; the runnable keeps its own index and stops rescheduling
     * after the last entry.
     */
    private void startTest() {
        showProgressDialog(getResources().getString(R.string.seach_bluetooth));
        mHander.postDelayed(new Runnable() {
            private int index = 0;

            @Override
            public void run() {
                decodeCommond(TEST_COMMONED[index]);
                index++;
                if (index < TEST_COMMONED.length) {
                    mHander.postDelayed(this, 500);
                }
            }
        }, 2000l);
    }

    /**
     * Only the connected and disconnected statuses change mConnected; registered in onResume and
     * removed in onPause.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            LogUtil.e(TAG, "CharacterActivity.onConnectStatusChanged status = " + status);
            if (status == STATUS_DISCONNECTED) {
                mConnected = false;
            }
            if (status == STATUS_CONNECTED) {
                mConnected = true;
            }
        }
    };

    /**
     * Connects with 3 retries and a 20-second timeout, plus 3 service discovery retries with a
     * 10-second timeout. It then looks for the service and send characteristic, subscribes to the
     * notify characteristic and writes the two start commands in order. A failed connection only
     * closes the progress dialog.
     */
    private void connectDevice(String address) {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        ClientManager.getClient().connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                LogUtil.e(TAG, "connect onResponse code = " + code);
                if (code == REQUEST_SUCCESS) {
                    mConnected = true;

                    List<BleGattService> services = profile.getServices();
                    // The loops do not stop at the first match, so the last matching service and
                    // characteristic are the ones kept.
                    for (BleGattService service : services) {
                        MyLogUtil.e("service:--->  " + service.getUUID().toString());
                        if (UUID_SERVICE.equals(service.getUUID().toString())) {
                            mService = service.getUUID();
                            List<BleGattCharacter> characters = service.getCharacters();
                            for (BleGattCharacter character : characters) {
                                MyLogUtil.e("service:--->  " + service.getUUID().toString() + "    character:-->" + character.getUuid().toString());
                                if (UUID_SEND.equals(character.getUuid().toString())) {
                                    mCharacter = character.getUuid();

                                }
                            }
                        }
                    }
                    // Subscribes first, then writes WRITE_DATA_TESST_START followed by
                    // WRITE_DATA_START_TEST to the send characteristic; both writes report to
                    // mWriteRsp.
                    ClientManager.getClient().notify(mMac, mService, UUID.fromString(UUID_NOTIFY), mNotifyRsp);
                    ClientManager.getClient().write(mMac, mService, mCharacter, ByteUtils.stringToBytes(WRITE_DATA_TESST_START), mWriteRsp);
                    ClientManager.getClient().write(mMac, mService, mCharacter, ByteUtils.stringToBytes(WRITE_DATA_START_TEST), mWriteRsp);
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (service.equals(mService) && character.equals(mCharacter)) {

            }
        }

        @Override
        public void onResponse(int code) {
            // Only logs whether the subscription succeeded.
            if (code == REQUEST_SUCCESS) {
                LogUtil.e(TAG, "BleNotifyResponse onResponse success");
            } else {
                LogUtil.e(TAG, "BleNotifyResponse onResponse fail");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters under mStatusListenerMac, the same address used in onResume.
        ClientManager.getClient().unregisterConnectStatusListener(mStatusListenerMac, mConnectStatusListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mCharacterChangeedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registerReceiver) {
            mContext.unregisterReceiver(mReceiver);
        }
        // The static handler's queue is cleared so no timeout, read or replay step runs against
        // this fragment after it is destroyed.
        mHander.removeCallbacksAndMessages(null);
        disconnectBle();

    }

    /**
     * Disconnects only when a device address was found; classic sockets are closed separately
     * through their cancel methods.
     */
    private void disconnectBle() {
        if (!TextUtils.isEmpty(mMac)) {
            ClientManager.getClient().disconnect(mMac);
        }
    }

    /**
     * Hex command strings turned into bytes with ByteUtils.stringToBytes; the first is sent on
     * both paths, and the second only over BLE, after the first.
     */
    private static final String WRITE_DATA_TESST_START = "0400A0A4";
    private static final String WRITE_DATA_START_TEST = "0400A1A5";

    /**
     * Receives characteristic change broadcasts carrying the device address and raw bytes; the
     * bytes are hex-encoded and decoded as one frame, and the address is only logged.
     */
    private final BroadcastReceiver mCharacterChangeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String address = intent.getStringExtra("extra.mac");
                byte[] value = intent.getByteArrayExtra("extra.byte.value");
                String commond = ByteUtils.byteToString(value);
                LogUtil.e(TAG, "address = " + address + " , commond = " + commond);
                decodeCommond(commond);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a result, the picked family user is stored as the last blood pressure user, and
        // the reading is uploaded only if both the user and resultPressureBean exist.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    FamilyUserBean mUserBean = data.getParcelableExtra("FamilyUserBean");
                    FamilyUserCache.getInstance().saveLastBooldPressureUser(mUserBean);
                    if (mUserBean != null && resultPressureBean != null) {
                        showProgressDialog(getResources().getString(R.string.save_data));
                        // On success the overlay closes and the controls unlock; on a server or
                        // network error the overlay stays, and its save text still reopens the
                        // picker.
                        HttpService.getInstance().tempBloodPressureAdd(mUserBean.getId(), resultPressureBean.getSystolic(), resultPressureBean.getDiastolic(), resultPressureBean.getHeartRate(), new NetworkCallback() {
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
                                // A server error may send the user to login through
                                // ErrorResponseUtil before the toast is shown.
                                ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams);
                                ToastUtils.showLong(mContext.getString(R.string.text_err_login));
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                dismissProgressDialog();
                                ToastUtils.showLong(mContext.getString(R.string.text_err_net));
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }
}
