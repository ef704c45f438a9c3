/*
 * Shows live temperature, battery and voltage for up to four BLE thermometer patches in a four-row
 * table under a header row. The user picks devices on a search screen. The result registers their
 * names with the MlinkSDK singleton and starts two polling loops per device, one for temperature
 * and one for battery, which query the SDK and post results to that row's Handler. Each Handler in
 * ts owns one row: it merges the message bundle into the per-row string arrays and writes them to
 * the matching TestTableView. Array slot, Handler, row view and device slot therefore all share
 * one index. onDestroy, and each result with code 10001, remove every pending loop and message.
 */
package com.fenretro.inteligentthemometer.test;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenretro.inteligentthemometer.BuildConfig;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.MessageType;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempContract;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.BLEError;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.minterface.IMlinkSdkCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends AppCompatActivity implements TempContract.View {

    private Context mContext;
    private TempContract.Presenter mPresenter;
    private BluetoothAdapter bluetoothAdapter;
    private MyBleBluetoothDevice device;
    private boolean isConnect;
    private Intent blueConnectIntent;
    private TestTableView top;
    private TestTableView d1;
    private TestTableView d2;
    private TestTableView d3;
    private TestTableView d4;
    /**
     * Rows d1 to d4 by index, filled in initView. Index i here matches ts, myDevices and the
     * per-row state arrays.
     */
    TestTableView[] testTableViews = new TestTableView[4];
    /**
     * The selection returned by the search screen, replaced on each result with code 10001.
     */
    ArrayList<SearchBean> datas;
    /**
     * The Handler for row d1. mTtemp, mBatt and mPower hold one value per row, so a key missing
     * from the bundle keeps the value this row stored last. A message sent without
     * a bundle shows the placeholder name.
     */
    private Handler t1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message posted from connectedDeviceFind carries the slot's MyBleBluetoothDevice
            // in obj. All four Handlers write it into this one shared field, so it holds whichever
            // device posted last.
            device = (MyBleBluetoothDevice) msg.obj;

            Bundle b = msg.getData();
            String name;

            if (b.getString("name") == null) {
                name = "设备名";
            } else {
                name = b.getString("name");
            }

            mTtemp[0] = b.getString("temp") == null ? mTtemp[0] : b.getString("temp");
            mBatt[0] = b.getString("batt") == null ? mBatt[0] : b.getString("batt");
            mPower[0] = b.getString("power") == null ? mPower[0] : b.getString("power");

            // The battery text already ends in % from the battery loop, and the state cell shows
            // the voltage after the battery loop's rise clamp.
            d1.setBattery(mBatt[0]);
            d1.setTitle(name);
            d1.setTemp(mTtemp[0]);
            d1.setState(mPower[0]);
        }
    };

    /**
     * Same as t1, but for row d2 and index 1 of the state arrays.
     */
    private Handler t2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            device = (MyBleBluetoothDevice) msg.obj;

            Bundle b = msg.getData();
            String name;

            if (b.getString("name") == null) {
                name = "设备名";
            } else {
                name = b.getString("name");
            }

            mTtemp[1] = b.getString("temp") == null ? mTtemp[1] : b.getString("temp");
            mBatt[1] = b.getString("batt") == null ? mBatt[1] : b.getString("batt");
            mPower[1] = b.getString("power") == null ? mPower[1] : b.getString("power");

            d2.setBattery(mBatt[1]);
            d2.setTitle(name);
            d2.setTemp(mTtemp[1]);
            d2.setState(mPower[1]);

        }
    };


    /**
     * Same as t1, but for row d3 and index 2 of the state arrays.
     */
    private Handler t3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            device = (MyBleBluetoothDevice) msg.obj;

            Bundle b = msg.getData();
            String name;

            if (b.getString("name") == null) {
                name = "设备名";
            } else {
                name = b.getString("name");
            }

            mTtemp[2] = b.getString("temp") == null ? mTtemp[2] : b.getString("temp");
            mBatt[2] = b.getString("batt") == null ? mBatt[2] : b.getString("batt");
            mPower[2] = b.getString("power") == null ? mPower[2] : b.getString("power");

            d3.setBattery(mBatt[2]);
            d3.setTitle(name);
            d3.setTemp(mTtemp[2]);
            d3.setState(mPower[2]);

        }
    };


    /**
     * Same as t1, but for row d4 and index 3 of the state arrays.
     */
    private Handler t4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            device = (MyBleBluetoothDevice) msg.obj;

            Bundle b = msg.getData();
            String name;

            if (b.getString("name") == null) {
                name = "设备名";
            } else {
                name = b.getString("name");
            }

            mTtemp[3] = b.getString("temp") == null ? mTtemp[3] : b.getString("temp");
            mBatt[3] = b.getString("batt") == null ? mBatt[3] : b.getString("batt");
            mPower[3] = b.getString("power") == null ? mPower[3] : b.getString("power");

            d4.setBattery(mBatt[3]);
            d4.setTitle(name);
            d4.setTemp(mTtemp[3]);
            d4.setState(mPower[3]);

        }
    };

    /**
     * Declared after t1 to t4 because field initializers run in order; placed above them, it would
     * hold four nulls. These Handlers are built while the activity is constructed on the main
     * thread, so both their messages and the polling Runnables posted to them run on the main
     * Looper.
     */
    private Handler[] ts = new Handler[]{t1, t2, t3, t4};

    /**
     * Filled by connectedDeviceFind in selection order. It has four slots, like ts, so a fifth
     * selected device would index past the end.
     */
    private MyBleBluetoothDevice[] myDevices = new MyBleBluetoothDevice[4];
    private String[] DEVICE_TAG = {"D1", "D2", "D3", "D4"};
    /**
     * One count per device's temperature loop. A valid reading resets its count to 0.
     */
    private int[] iConnectFailConter = new int[4];
    /**
     * Per-row display text for battery percent, temperature and voltage, indexed like ts and
     * restored to 未知 by resetState.
     */
    private String[] mBatt = {"未知", "未知", "未知", "未知"};
    private String[] mTtemp = {"未知", "未知", "未知", "未知"};
    private String[] mPower = {"未知", "未知", "未知", "未知"};
    /**
     * Per row, -1 means no battery reading yet. Any value <= 0 makes the next reading the new baseline.
     */
    private double[] lastBatt = {-1, -1, -1, -1};

    /**
     * The SDK is configured before the service starts and before any MlinkSDK.getInstance() call.
     * initView runs before any result can arrive, because the Handlers and onActivityResult write
     * to the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mContext = this;
        initSDK();
        // The service's scan feeds the search screen ("searchDevice") and the SDK readings polled below
        blueConnectIntent = new Intent(this, BlueConnectService.class);
        startService(blueConnectIntent);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initView();
        // The presenter's constructor calls setPresenter on this view, which assigns mPresenter as
        // well; onResume then calls start on it.
        mPresenter = new TestPresenter(this);
        findViewById(R.id.tv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request code is not checked in onActivityResult, which reacts only to result
                // code 10001.
                startActivityForResult(new Intent(TestActivity.this, TsetSearchActivity.class), 10000);

            }
        });
    }

    void initView() {
        top = findViewById(R.id.top);
        d1 = findViewById(R.id.device1);
        d2 = findViewById(R.id.device2);
        d3 = findViewById(R.id.device3);
        d4 = findViewById(R.id.device4);

        top.setTemp("温度");
        top.setBattery("电量");
        top.setTitle("设备名");
        top.setState("电压");

        testTableViews[0] = d1;
        testTableViews[1] = d2;
        testTableViews[2] = d3;
        testTableViews[3] = d4;
    }

    /**
     * resetState runs for every result, whatever its code. The stored texts and battery baselines
     * therefore restart even when the rows keep their old text and the old loops keep running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        resetState();
        if (resultCode == 10001) {
            // On code 10001, data must be non-null and carry a CONNECT list of SearchBean. Each
            // entry's device wraps the BleBluetoothDevice extracted below.
            datas = data.getParcelableArrayListExtra("CONNECT");
            Log.e("------------------", datas.toString());
            // Clear all four rows and stop their loops, because the new selection may hold fewer
            // devices than the last one, and a row picked again would otherwise run two loops.
            for (int i = 0; i < testTableViews.length; i++) {
                ts[i].removeCallbacksAndMessages(null);
                testTableViews[i].setTitle("");
                testTableViews[i].setState("");
                testTableViews[i].setBattery("");
                testTableViews[i].setTemp("");
            }
            // Selection order decides the rows: element i goes to row i, Handler i and myDevices
            // slot i.
            List<BleBluetoothDevice> devices = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                devices.add(datas.get(i).getDevice().getBluetoothDevice());
            }

            connectedDeviceFind(devices);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * With lastBatt back at -1, the next voltage reading on each row becomes its new baseline.
     */
    private void resetState() {
        Arrays.fill(mBatt, "未知");
        Arrays.fill(mTtemp, "未知");
        Arrays.fill(mPower, "未知");
        Arrays.fill(lastBatt, -1);
    }


    /**
     * Registers the selected names with the SDK as one string, then starts two self-rescheduling
     * Runnables on each device's Handler: temperature from 3 s and battery from 5 s. Both loops
     * run until removeCallbacksAndMessages clears that Handler. Names A and B give the string
     * "A;B;".
     */
    private void connectedDeviceFind(List<BleBluetoothDevice> devices) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < devices.size(); i++) {
            sb.append(devices.get(i).getmDeviceName() + ";");
            myDevices[i] = new MyBleBluetoothDevice(devices.get(i));
        }
        // A return of 0 means the SDK accepted the names. Any other code starts no polling and
        // shows 连接失败.
        int code = MlinkSDK.getInstance().specifyDeviceName(sb.toString());
        Log.e("-----test name--------", "  连接的设备名   " + sb.toString());

        if (code == 0) {

            for (int i = 0; i < devices.size(); i++) {
                BleBluetoothDevice bleBluetoothDevice = devices.get(i);
                Log.e("-----test name--------", "     receiver name   " + bleBluetoothDevice.getmDeviceName());
                // An effectively final copy of i, so the anonymous Runnables can capture the slot
                // index.
                int finalI = i;

                // Poll the current temperature of this device
                ts[finalI].postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tempStr = MlinkSDK.getInstance().getCurrentTemp(bleBluetoothDevice);
                        MyLogUtil.e("-----test\u00a0name--------", bleBluetoothDevice.getmDeviceName() + " 读取的设备温度   " + tempStr);
                        // FF counts as a failed read and retries every 3 s. At exactly the 50th
                        // failure in a row (about 150 s), one message with no bundle is sent, so
                        // the row keeps its values and shows the placeholder name. The count keeps
                        // rising past 50, so this happens once per unbroken run of failures.
                        if ("FF".equals(tempStr)) {
                            iConnectFailConter[finalI]++;
                            if (iConnectFailConter[finalI] == 50) {
                                isConnect = false;

                                Message msg = new Message();
                                msg.what = finalI;
                                msg.obj = myDevices[finalI];
                                msg.arg1 = MessageType.TEMPERATURE.ordinal();
                                ts[finalI].sendMessage(msg);

                                ts[finalI].postDelayed(this, 3000);
                            } else {
                                ts[finalI].postDelayed(this, 3000);
                            }
                        } else if ("FE".equals(tempStr)) {
                            ts[finalI].postDelayed(this, 5000);
                        } else {
                            // Any other reply resets the count. Only a parsed value above 0
                            // reaches the row, and the loop reposts in 3 s either way.
                            iConnectFailConter[finalI] = 0;
                            float temp = TempUtil.isTemperatureMessage(tempStr);

                            if (temp > 0) {
                                float converttemp = temp;
                                Log.e("-----test name--------", "     发送温度广播   " + bleBluetoothDevice.getmDeviceName() + "      " + temp);
                                Message msg = new Message();
                                msg.what = finalI;
                                msg.obj = myDevices[finalI];
                                msg.arg1 = MessageType.TEMPERATURE.ordinal();
                                Bundle b = new Bundle();
                                b.putString("name", bleBluetoothDevice.getmDeviceName());
                                b.putString("temp", converttemp + "");

                                msg.setData(b);

                                ts[finalI].sendMessage(msg);
                            }
                            ts[finalI].postDelayed(this, 3000);

                        }
                    }
                }, 3000);

                // Poll the battery voltage and convert it to a percentage
                ts[finalI].postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // FF is retried after 3 s. Any other reply is parsed as a voltage, and a
                        // non-numeric one makes parseDouble throw NumberFormatException.
                        String batt = MlinkSDK.getInstance().readBatt(bleBluetoothDevice);

                        if ("FF".equals(batt)) {
                            ts[finalI].postDelayed(this, 3000);
                        } else {

                            double power = Double.parseDouble(batt);
                            // The baseline only falls: the first reading seeds it, a higher
                            // reading is replaced by it, and a lower or equal one becomes the new
                            // baseline. Readings 2.90, 2.93, 2.88 are used as 2.90, 2.90, 2.88.
                            if (lastBatt[finalI] <= 0) {
                                lastBatt[finalI] = power;
                            }
                            boolean aa = power > lastBatt[finalI];
                            if (aa) {
                                power = lastBatt[finalI];
                            } else {
                                lastBatt[finalI] = power;
                            }

                            // Voltage to percent. At or above 2.95 V the result is 100. From 2.8
                            // V, 100 - (2.95 - v) / 0.5 * 100 gives 2.85 V -> 80 and 2.8 V -> 70.
                            // Below that, (0.7 - (2.8 - v) / 1.33) * 100 gives about 50 at 2.534
                            // V, and under about 1.869 V it goes negative. The int cast truncates
                            // toward zero.
                            if (power >= 2.95) {
                                batt = 100 + "";

                            } else if (power >= 2.8) {

                                double v = (2.95 - power) / 0.5;
                                int v1 = (int) (v * 100);

                                v1 = 100 - v1;
                                batt = v1 + "";
                            } else {

                                double v = 0.7 - (2.8 - power) / 1.33;

                                int v1 = (int) (v * 100);

                                batt = v1 + "";

                            }


                            // The bundle carries the percent with a % sign and the clamped
                            // voltage, which the Handler shows as the state text.
                            Message msg = new Message();
                            msg.what = finalI;
                            msg.obj = myDevices[finalI];
                            msg.arg1 = MessageType.BATTERY.ordinal();
                            Bundle b = new Bundle();
                            b.putString("name", bleBluetoothDevice.getmDeviceName());

                            b.putString("batt", batt + "%");
                            b.putString("power", power + "");
                            msg.setData(b);

                            ts[finalI].sendMessage(msg);
                            Log.e("-----test name--------", "     发送电量广播   " + bleBluetoothDevice.getmDeviceName() + "      " + power + "          " + batt);
                            // Debug builds read the battery every 5 s, others every 60 s; FF
                            // retries use 3 s in both.
                            if (BuildConfig.DEBUG) {
                                ts[finalI].postDelayed(this, 5000);
                            } else {
                                ts[finalI].postDelayed(this, 60000);
                            }
                        }

                    }
                }, 5000);
            }
        } else {

            Toast.makeText(mContext, "连接失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Enables debug logging and configures the SDK singleton for temperature patches. SDK failure
     * callbacks show a toast with the error name and message, and a BLEException thrown during
     * setup is caught and shown as a toast instead.
     */
    private void initSDK() {
        LogUtil.LEVEL = LogUtil.LEVEL_DEBUG;
        try {
            MlinkSDK.init(this)
                    .setDebug(true).setDeviceType(MlinkSDK.DeviceType.DEVICE_TYPE_TEMPERATUE)
                    .setMlinkCallBack(new IMlinkSdkCallback() {
                        @Override
                        public void toast(Object message) {

                        }

                        @Override
                        public void alert(Object message) {

                        }

                        @Override
                        public void faild(int faildType, Object message) {
                            Toast.makeText(getApplicationContext(), BLEError.getErrorName(faildType) + " : " + (String) message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (BLEException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Intent messageIntent = new Intent("receiveMessage");

    @Override
    public void temperatureChange(TempRange tempRange, String tempStr) {

    }

    @Override
    public void deviceConnect(String deviceName) {

    }

    @Override
    public void deviceDisConnect() {

    }

    @Override
    public void showBattery(String batteryStr) {

    }

    /**
     * Only row d1 gets the name; the status text is not displayed.
     */
    @Override
    public void refreshStatus(String deviceName, String status) {
        d1.setTitle(deviceName);

    }

    @Override
    public void showConnectDeviceView() {

    }

    @Override
    public void refreshUI(String connectStatus, String battery) {

    }

    @Override
    public void showAd(List<ADBean> adBeanList) {

    }

    @Override
    public void closeAD() {

    }


    /**
     * Called from TestPresenter's constructor.
     */
    @Override
    public void setPresenter(TempContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * start runs on every resume, so it reloads the saved device each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
    }

    /**
     * Clears both polling loops and any pending messages on every Handler, so no Runnable touches
     * the SDK or the rows afterward. Then stops the service started in onCreate.
     */
    @Override
    protected void onDestroy() {
        for (Handler t : ts) {
            t.removeCallbacksAndMessages(null);
        }
        stopService(blueConnectIntent);
        super.onDestroy();
    }

    /**
     * Routes a device broadcast to the row whose key, D1 to D4, is present. Keys are checked in
     * that order, so the first present key wins, and with none present the broadcast is ignored. A
     * what of 0 marks connected, 1 disconnected, 2 carries a battery percent and 3 a temperature.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
            MyBleBluetoothDevice device;
            MyBleBluetoothDevice device1 = intent.getExtras().getParcelable("D1");
            MyBleBluetoothDevice device2 = intent.getExtras().getParcelable("D2");
            MyBleBluetoothDevice device3 = intent.getExtras().getParcelable("D3");
            MyBleBluetoothDevice device4 = intent.getExtras().getParcelable("D4");

            TestTableView testTableView;
            int tag;
            if (device1 != null) {
                testTableView = testTableViews[0];
                tag = 0;
            } else if (device2 != null) {
                testTableView = testTableViews[1];
                tag = 1;
            } else if (device3 != null) {
                testTableView = testTableViews[2];
                tag = 2;

            } else if (device4 != null) {
                testTableView = testTableViews[3];
                tag = 3;
            } else {
                return;
            }
            if (tag == 0) {
                device = device1;
            } else if (tag == 1) {
                device = device2;
            } else if (tag == 2) {
                device = device3;
            } else if (tag == 3) {
                device = device4;
            } else {
                return;
            }

            if (testTableView != null) {
                switch (what) {
                    case 0:
                        testTableView.setTitle(device.getmDeviceName());
                        testTableView.setState("连接成功");
                        testTableView.setBattery("暂无");
                        testTableView.setTemp("暂无");
                        break;
                    case 1:
                        testTableView.setTitle(device.getmDeviceName());
                        testTableView.setState("连接断开");
                        testTableView.setBattery("暂无");
                        testTableView.setTemp("暂无");
                        break;
                    case 2:
                        testTableView.setTitle(device.getmDeviceName());
                        testTableView.setState("连接成功");
                        String lefttime = "--";
                        // KEY_MESSAGE_BATT must be present. An empty value shows --, anything else
                        // is shown with %.
                        String lastacquisitiontime = intent.getExtras().getString("KEY_MESSAGE_BATT");
                        if (!lastacquisitiontime.isEmpty()) {
                            lefttime = lastacquisitiontime + "%";
                        }
                        testTableView.setBattery(lefttime);
                        break;
                    case 3:
                        testTableView.setTitle(device.getmDeviceName());
                        testTableView.setState("连接成功");
                        // A missing temperature extra shows -1.0℃.
                        float tempf = intent.getFloatExtra("KEY_MESSAGE_TEMP", -1);
                        testTableView.setTemp(tempf + "℃");
                        break;
                    default:
                        break;
                }
            }

        }
    };


}
