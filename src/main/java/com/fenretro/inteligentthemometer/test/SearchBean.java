/*
 * Parcelable entry for one found device: a display name, a ticked flag and the device, written and
 * read in a fixed field order.
 */
package com.fenretro.inteligentthemometer.test;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;

/**
 * One found device in the search grid: its name, whether it is ticked, and the device itself.
 * Parcelable, because the ticked ones go back to TestActivity in the "CONNECT" extra.
 */
public class SearchBean implements Parcelable {
    private String name;
    private boolean select;
    private MyBleBluetoothDevice device;

    /**
     * Starts unticked, with a null device until setDevice is called.
     */
    public SearchBean(String name) {
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes: name, then select as a byte, then device.
     * Changing one side without the other misreads every later field.
     */
    protected SearchBean(Parcel in) {
        name = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        select = in.readByte() != 0;
        device = in.readParcelable(MyBleBluetoothDevice.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public MyBleBluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(MyBleBluetoothDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (select ? 1 : 0));
        // Flags are passed on so the device is written with the same parcel flags.
        dest.writeParcelable(device, flags);
    }

    /**
     * Parcel uses this public static field to rebuild entries and arrays from an Intent extra.
     */
    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    @Override
    public String toString() {
        return "SearchBean{name='" + name + "', select=" + select + ", device=" + device + "}";
    }
}
