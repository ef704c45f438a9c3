/*
 * Presenter for the device screen, keyed by one device type string. It restores the device last
 * saved under that key from preferences, adds devices found during a scan to a list shown by the
 * view, and asks the view to send connect requests. It turns Bluetooth broadcast intents into
 * status text on the device object and pushes the result to the view. currentDevice, deviceList
 * and isConnected are shared by all the callbacks.
 */
package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.content.Intent;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class PeripheralPresenter implements PeripheralContract.Presenter{

    private static final String TAG = "ConnectPresenter";
    private PeripheralContract.View mView;
    private List<MyBleBluetoothDevice> deviceList = new ArrayList<>();
    private MyBleBluetoothDevice currentDevice;
    /**
     * The same string serves as the preferences key for the saved device and as the intent extra
     * key for the device in blueToothCallback.
     */
    private String deviceStyle = "";
    private boolean isConnected;

    public PeripheralPresenter(PeripheralContract.View view,String _deviceStyle) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.deviceStyle = _deviceStyle;
        // The saved device is stored as a string, so it is turned back into bytes and rebuilt
        // through the Parcelable CREATOR.
        String deviceStr = PreferencesUtils.getString(deviceStyle);
        if(!TextUtils.isEmpty(deviceStr)){
            currentDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            LogUtil.e(TAG,"currentDevice="+currentDevice.toString());
        }
    }

    @Override
    public void start() {
        String deviceStr = PreferencesUtils.getString(deviceStyle);
        if(!TextUtils.isEmpty(deviceStr)){
            currentDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            MyBleBluetoothDevice initdevice = currentDevice;
            // initdevice is the same object as currentDevice, so the status and blank name
            // overwrite currentDevice as well.
            initdevice.setmConnectStatu("未连接");
            initdevice.setDeviceName(" ");
            mView.showDeviceInfo(initdevice);
            LogUtil.e(TAG,"currentDevice="+currentDevice.toString());
        }
    }

    @Override
    public void onBackBtnClick() {
        mView.showHomePage();
    }

    @Override
    public void blueToothCallback(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int what = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
            MyBleBluetoothDevice device = intent.getExtras().getParcelable(deviceStyle);
            String ostr;
            // ostr is the key of the other device type. For example, when deviceStyle is
            // "KEY_DEVICE_WD11", the WD12 saved device is read.
            if(deviceStyle.equals("KEY_DEVICE_WD11")){
                ostr = "KEY_DEVICE_WD12";
            }else {
                ostr = "KEY_DEVICE_WD11";
            }
            String deviceStr = PreferencesUtils.getString(ostr);
            if(!TextUtils.isEmpty(deviceStr)){
                MyBleBluetoothDevice lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
                // When the other type has a saved device, the event is dropped if that device
                // fails to rebuild, if the intent carries no device, or if the incoming device
                // equals the other type's device. This keeps the other slot's events off this
                // screen.
                if(lastDevice==null || device==null || device.equals(lastDevice)){
                    return;
                }
            }
            if(device==null){
                return;
            }
            // Message types 0, 2 and 3 count as connected and 1 as lost; any other value changes
            // nothing.
            switch (what) {
                case 0:
                case 2:
                case 3:
                    LogUtil.e(TAG,"ConnectPresenter bluetooth connect success");
                    isConnected = true;
                    // currentDevice changes only on a connect event; a lost event keeps the
                    // previous device.
                    currentDevice = device;
                    device.setmConnectStatu("已连接");
                    mView.showDeviceInfo(device);
                    break;
                case 1:
                    LogUtil.e(TAG,"ConnectPresenter bluetooth connect lost");
                    isConnected = false;
                    device.setmConnectStatu("未连接");
                    mView.showDeviceInfo(device);
                    break;
            }
        }
    }

    @Override
    public void connectToDevice(MyBleBluetoothDevice device) {
        // Nothing is sent unless the device has both a non-empty name and a MAC address. The
        // "connecting" status is shown right after the request goes out.
        if (device != null && !TextUtils.isEmpty(device.getmDeviceName()) && !TextUtils.isEmpty(device.getMac())) {
            mView.sendMessageToDevice(device, "CONNECT_BLE_BLUETOOTH");
            device.setmConnectStatu("连接中");
            mView.showDeviceInfo(device);
        }
    }

    @Override
    public void findDevice(MyBleBluetoothDevice device) {
        if(device!=null){
            boolean isContain = false;
            // Duplicates are detected with equals over the whole list, one linear scan per found
            // device.
            for (MyBleBluetoothDevice d : deviceList) {
                if (device.equals(d)) {
                    isContain = true;
                    break;
                }
            }
            // A device whose MAC matches currentDevice is shown as connected on every sighting,
            // even when it is already in the list.
            if (currentDevice != null && device.getMac().equals(currentDevice.getMac())) {
                device.setmConnectStatu("已连接");
                mView.showDeviceInfo(device);
            }
            if (!isContain) {
                boolean bIsFirst = false;
                // bIsFirst lets the view treat the first result of a scan differently.
                if(deviceList.size()==0){
                    bIsFirst = true;
                }

                // The check runs before the add, so the list can reach 8 entries. At size 7 the
                // eighth device is added; at size 8 further devices are ignored.
                if(deviceList.size()<=7){
                    deviceList.add(device);
                    mView.showReceivedDevices(device,bIsFirst);
                }

            }
            LogUtil.e(TAG,"findDevice name="+device.getmDeviceName()+" ,mac="+device.getMac());
        }
    }

    @Override
    public void updateLastDevice(MyBleBluetoothDevice device) {
        // Only the in-memory field changes; nothing is written back to preferences.
        currentDevice = device;
    }
}
