/*
 * Holds one group of blood pressure readings, with the group's time and integer averages of the
 * systolic, diastolic and heart rate values, as filled in by BloodPressureChartPresenter for one
 * day. Instances sort by createTime and can be written to a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureMonthBean implements Comparable<BloodPressureMonthBean>, Parcelable {
    /**
     * Milliseconds since the epoch; the presenter sets it to midnight of the group's day, and
     * compareTo orders by this field alone.
     */
    private long createTime;
    private int diastolicAverage;//舒张压平均
    private int heartRateAverage;//心率平均
    private int systolicAverage;//收缩压平均

    /**
     * Starts as an empty list rather than null, so callers can add readings at once; setList and
     * the Parcel constructor replace it.
     */
    private List<BloodPressureBean> list=new ArrayList<>();

    public BloodPressureMonthBean() {
    }

    public List<BloodPressureBean> getList() {
        return list;
    }

    public void setList(List<BloodPressureBean> list) {
        this.list = list;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDiastolicAverage() {
        return diastolicAverage;
    }

    public void setDiastolicAverage(int diastolicAverage) {
        this.diastolicAverage = diastolicAverage;
    }

    public int getHeartRateAverage() {
        return heartRateAverage;
    }

    public void setHeartRateAverage(int heartRateAverage) {
        this.heartRateAverage = heartRateAverage;
    }

    public int getSystolicAverage() {
        return systolicAverage;
    }

    public void setSystolicAverage(int systolicAverage) {
        this.systolicAverage = systolicAverage;
    }

    @Override
    public int compareTo(@NonNull BloodPressureMonthBean o) {
        // Long.compare gives the sign directly, avoiding the overflow that casting a difference of
        // two long values to int could cause for times far apart.
        return Long.compare(this.getCreateTime(), o.getCreateTime());
    }

    @Override
    public String toString() {
        return "BloodPressureMonthBean{" +
                "createTime=" + createTime +
                ", diastolicAverage=" + diastolicAverage +
                ", heartRateAverage=" + heartRateAverage +
                ", systolicAverage=" + systolicAverage +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one long, three ints, then the list; the Parcel constructor reads them back
        // in exactly this order, so any new field must be added in both places.
        dest.writeLong(this.createTime);
        dest.writeInt(this.diastolicAverage);
        dest.writeInt(this.heartRateAverage);
        dest.writeInt(this.systolicAverage);
        dest.writeTypedList(this.list);
    }

    protected BloodPressureMonthBean(Parcel in) {
        this.createTime = in.readLong();
        this.diastolicAverage = in.readInt();
        this.heartRateAverage = in.readInt();
        this.systolicAverage = in.readInt();
        // createTypedArrayList uses BloodPressureBean.CREATOR to rebuild each reading.
        this.list = in.createTypedArrayList(BloodPressureBean.CREATOR);
    }

    public static final Parcelable.Creator<BloodPressureMonthBean> CREATOR = new Parcelable.Creator<BloodPressureMonthBean>() {
        @Override
        public BloodPressureMonthBean createFromParcel(Parcel source) {
            return new BloodPressureMonthBean(source);
        }

        @Override
        public BloodPressureMonthBean[] newArray(int size) {
            return new BloodPressureMonthBean[size];
        }
    };
}
