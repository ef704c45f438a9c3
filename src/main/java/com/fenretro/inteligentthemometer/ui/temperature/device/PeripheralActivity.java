/*
 * Hosts the device-search screen for one device style and feeds it scan results. onCreate reads
 * the style from the "KEY_DEVICE" intent extra, adds a PeripheralFragment built with that style,
 * and creates a PeripheralPresenter from the fragment and the style. It then restarts Bluetooth
 * scanning through MlinkSDK. Each device the scan reports is wrapped in a MyBleBluetoothDevice and
 * sent as a local "searchDevice" broadcast, which the fragment's receiver passes on to the
 * presenter.
 */
package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.statusbarutil.StatusBarUtil;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

public class PeripheralActivity extends BaseWdtActivity {
    private PeripheralContract.Presenter mPresenter;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    private int mColor;
    private String deviceStyle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheral);
        ButterKnife.bind(this);
        // The same style string goes to both the fragment's arguments and the presenter, so both
        // work with the same device style.
        deviceStyle = getIntent().getStringExtra("KEY_DEVICE");
        PeripheralFragment fragment = PeripheralFragment.newInstance(deviceStyle);
        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        fTransaction.add(R.id.fragment_container, fragment);
        fTransaction.commit();
        mPresenter = new PeripheralPresenter(fragment,deviceStyle);
        MyLogUtil.i("111扫描状态："+MlinkSDK.getInstance().getScanStatus());
        // A scan that is already running is stopped first, so startScan always registers this
        // activity's callback on a fresh scan.
        if (null!=MlinkSDK.getInstance()){
            if (MlinkSDK.getInstance().getScanStatus()) {
                MlinkSDK.getInstance().stopScanBluetooth();
            }
            startScan();
        }

    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Paints the status bar with the gray color resource after the base class has set it up,
        // passing 0 as the last argument.
        StatusBarUtil.setColor(this,getResources().getColor(R.color.gray), 0);
    }

    /**
     * Any exception thrown while starting the scan is printed and ignored, so the screen stays
     * open with no results and no error shown.
     */
    private void startScan(){
        try {
            MlinkSDK.getInstance().startScanBluetooth(new IMlinkScanCallback() {
                @Override
                public void findPairedDevice(BleBluetoothDevice bleBluetoothDevice) {


                }

                @Override
                public void findDevice(BleBluetoothDevice bleBluetoothDevice) {
                    MyLogUtil.i("PeripheralActivity设备搜索:"+MlinkSDK.getInstance().getScanStatus());
                    LogUtil.d("PeripheralActivity","BlueConnectService BleBluetoothDevice:name="+bleBluetoothDevice.getmDeviceName()+" ,mac="+
                            bleBluetoothDevice.getMac());
                    Intent searchedDeviceIntent = new Intent("searchDevice");
                    MyBleBluetoothDevice mbDevice = new MyBleBluetoothDevice(bleBluetoothDevice);
                    searchedDeviceIntent.putExtra("KEY_DEVICE",mbDevice);
                    LocalBroadcastManager.getInstance(PeripheralActivity.this).sendBroadcast(searchedDeviceIntent);
                }

                @Override
                public void faild(Object o) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
