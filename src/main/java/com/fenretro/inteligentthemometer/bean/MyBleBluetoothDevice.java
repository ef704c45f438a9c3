/*
 * Copies a library BleBluetoothDevice's name, MAC and connection status into three strings so it
 * can travel in a Parcel, and getBluetoothDevice builds a new library object from them. Fields
 * start as empty strings, and the name and MAC setters ignore null or empty input, so those keep
 * their previous value, while the status setter accepts anything. Identity is name plus MAC,
 * because equals and hashCode both ignore status.
 */
package com.fenretro.inteligentthemometer.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;

public class MyBleBluetoothDevice implements Parcelable {
    private String mDeviceName = "";

    private String mMac = "";

    private String mConnectStatus = "";

    public MyBleBluetoothDevice() {

    }

    /**
     * Assigns the fields directly, skipping the setters, so a field written as null reads back as
     * null, not empty.
     */
    protected MyBleBluetoothDevice(Parcel in) {
        mDeviceName = in.readString();
        mMac = in.readString();
        mConnectStatus = in.readString();
    }

    /**
     * A null argument leaves all three fields as empty strings.
     */
    public MyBleBluetoothDevice(BleBluetoothDevice bluetoothDevice) {
        if (null != bluetoothDevice) {
            setDeviceName(bluetoothDevice.getmDeviceName());
            setmMac(bluetoothDevice.getMac());
            setmConnectStatu(bluetoothDevice.getmConnectStatus());
        }
    }

    /**
     * Goes through the setters, so a null or empty name or MAC is skipped and that field stays
     * empty.
     */
    public MyBleBluetoothDevice(String mDeviceName, String mMac, String mConnectStatus) {
        setmConnectStatu(mConnectStatus);
        setmMac(mMac);
        setDeviceName(mDeviceName);
    }

    public BleBluetoothDevice getBluetoothDevice() {
        return new BleBluetoothDevice(mDeviceName, mMac, mConnectStatus);
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        if (TextUtils.isEmpty(mDeviceName)) {
            return;
        }
        this.mDeviceName = mDeviceName;
    }

    public String getMac() {
        return mMac;
    }

    public void setmMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        this.mMac = mac;
    }

    public String getmConnectStatus() {
        return mConnectStatus;
    }

    public void setmConnectStatu(String mConnectStatu) {
        this.mConnectStatus = mConnectStatu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceName);
        dest.writeString(mMac);
        dest.writeString(mConnectStatus);
    }

    public static final Creator<MyBleBluetoothDevice> CREATOR = new Creator<MyBleBluetoothDevice>() {
        @Override
        public MyBleBluetoothDevice createFromParcel(Parcel in) {
            return new MyBleBluetoothDevice(in);
        }

        @Override
        public MyBleBluetoothDevice[] newArray(int size) {
            return new MyBleBluetoothDevice[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Both of the other object's name and MAC must be non-null. With the same name and MAC,
        // status "a" against "b" still returns true.
        if (obj != null && obj instanceof MyBleBluetoothDevice) {
            MyBleBluetoothDevice other = (MyBleBluetoothDevice) obj;
            if (other.getMac() != null && other.getmDeviceName() !=null &&
                    other.getmDeviceName().equals(mDeviceName) && other.getMac().equals(mMac)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields equals compares, with a null field counting as 0.
        result = prime * result + (mDeviceName == null ? 0 : mDeviceName.hashCode());
        result = prime * result + (mMac == null ? 0 : mMac.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append("name=").append(mDeviceName)
                .append(",mac=").append(mMac)
                .append(",status=").append(mConnectStatus)
                .append("]");
        return builder.toString();
    }
}
