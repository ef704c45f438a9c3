/*
 * Holds a BLE device's name, MAC and connection status as strings, and makes it Parcelable so it
 * can pass between Android components. It also observes connection events. Connect and disconnect
 * are forwarded to an optional ITempOpeCallback. On connect, when the SDK reports the temperature
 * device type, it also dispatches on the SDK's current command type, and each branch of that
 * dispatch only writes a log line.
 */
package com.fenretro.temperaturepastelib.device.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.TempOperation.ITempOpeCallback;
import com.fenretro.temperaturepastelib.device.obersver.BlueToothConnectObersver;
import com.fenretro.temperaturepastelib.util.LogUtil;

public class BleBluetoothDevice implements Parcelable, BlueToothConnectObersver.ConnectObersver {

    private String mDeviceName;
    private String mMac;
    private String mConnectStatus;
    /**
     * Null-checked before each use, so events are quietly not forwarded when no callback is set.
     */
    private ITempOpeCallback mTempOpeCallback;
    /**
     * The Parcelable contract requires this. createFromParcel delegates to the Parcel constructor,
     * which reads fields back in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<BleBluetoothDevice> CREATOR = new Parcelable.Creator<BleBluetoothDevice>() {
        public BleBluetoothDevice[] newArray(int size) {
            return new BleBluetoothDevice[size];
        }

        public BleBluetoothDevice createFromParcel(Parcel source) {
            return new BleBluetoothDevice(source);
        }

    };
    public BleBluetoothDevice() {
    }

    public BleBluetoothDevice(String mDeviceName, String mMac,
                              String mConnectStatus) {
        super();
        this.mDeviceName = mDeviceName;
        this.mMac = mMac;
        this.mConnectStatus = mConnectStatus;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }


    public void setmMac(String mMac) {
        this.mMac = mMac;
    }

    public void setmConnectStatu(String mConnectStatu) {
        this.mConnectStatus = mConnectStatu;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public String getMac() {
        return mMac;
    }

    public String getmConnectStatus() {
        return mConnectStatus;
    }

    /*
     * provide parcelable
     */
    public BleBluetoothDevice(Parcel source) {
        // The read order must match writeToParcel (name, MAC, status). Reordering either side
        // would swap the values after unparceling.
        this.mDeviceName = source.readString();
        this.mMac = source.readString();
        this.mConnectStatus = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceName);
        dest.writeString(mMac);
        dest.writeString(mConnectStatus);
    }

    @Override
    public void connect() {
        // The callback is told first and command dispatch runs after, so the listener learns of
        // the connection before any command handling.
        if (mTempOpeCallback != null) {
            LogUtil.d("connect callback");
            mTempOpeCallback.connect();
        }

        // For any other device type, connect only notifies the callback.
        switch (MlinkSDK.getInstance().getDevicetype()) {
            case DEVICE_TYPE_TEMPERATUE:
                startExecuteCommand();
                LogUtil.d("temperature paste command sets");
                break;
        }
    }
    @Override
    public void disconnect() {
        if (mTempOpeCallback != null) {
            LogUtil.d("disconnect callback");
            mTempOpeCallback.disconnect();
        }
    }

    @Override
    public void receiveMessage(Object message) {

    }

    public void startExecuteCommand() {
        // Two command types are recognised and each only logs. Any other type logs that it is
        // unsupported.
        switch (MlinkSDK.getInstance().getCommandtype()) {
            case READ_CURRENT_TEMP:
                LogUtil.d("read current temperature");
                break;
            case READ_SAVED_TEMP_REC:
                LogUtil.d("read saved temperature record");
                break;
            default:
                LogUtil.d("command can not be supported");
                break;

        }
    }
}
