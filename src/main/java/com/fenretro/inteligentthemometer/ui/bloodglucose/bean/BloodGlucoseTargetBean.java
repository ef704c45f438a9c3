/*
 * Holds a min and max blood glucose target for each of four measuring periods: fasting, before a
 * meal, after a meal and before sleep. getValue picks one bound by enum constant. The Parcel form
 * writes all eight floats in declaration order, and the protected constructor reads them back in
 * that same order. Nothing checks ranges or that a min is at most its max, so the setters store
 * any float, including NaN.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 血糖目标: the eight bounds (mmol/L) of the four measuring periods. It is the server's JSON type
 * (tempBloodGlucoseTargetSet / tempBloodGlucoseTargetQuery), the cached form in BloodGlucoseCache and
 * an intent extra of the target edit screen.
 *
 * @see BloodGlucoseTargetEnum
 */
public class BloodGlucoseTargetBean implements Parcelable {
    /**
     * 空腹
     */
    private float limosisMin;
    /**
     * Each period has a Min/Max pair, and every bound defaults to 0 until set.
     */
    private float limosisMax;
    /**
     * 饭前
     */
    private float beforeMealMin;
    private float beforeMealMax;
    /**
     * 饭后
     */
    private float afterMealMin;
    private float afterMealMax;
    /**
     * 睡前
     */
    private float beforeSleepMin;
    private float beforeSleepMax;

    /**
     * Leaves all eight bounds at 0.
     */
    public BloodGlucoseTargetBean() {
    }

    /**
     * 按目标枚举取对应的界值
     */
    public float getValue(BloodGlucoseTargetEnum targetEnum) {
        // Maps each enum constant to its field. For example, AFTERMEALMIN returns afterMealMin. A
        // null targetEnum throws NullPointerException, because a switch on a null enum does.
        switch (targetEnum) {
            case LIMOSISMIN:
                return limosisMin;
            case LIMOSISMAX:
                return limosisMax;
            case BEFOREMEALMIN:
                return beforeMealMin;
            case BEFOREMEALMAX:
                return beforeMealMax;
            case AFTERMEALMIN:
                return afterMealMin;
            case AFTERMEALMAX:
                return afterMealMax;
            case BEFORESLEEPMIN:
                return beforeSleepMin;
            // BEFORESLEEPMAX shares the default branch, so any constant not listed above also
            // returns beforeSleepMax and not an error.
            case BEFORESLEEPMAX:
            default:
                return beforeSleepMax;
        }
    }

    public float getLimosisMin() {
        return limosisMin;
    }

    public void setLimosisMin(float limosisMin) {
        this.limosisMin = limosisMin;
    }

    public float getLimosisMax() {
        return limosisMax;
    }

    public void setLimosisMax(float limosisMax) {
        this.limosisMax = limosisMax;
    }

    public float getBeforeMealMin() {
        return beforeMealMin;
    }

    public void setBeforeMealMin(float beforeMealMin) {
        this.beforeMealMin = beforeMealMin;
    }

    public float getBeforeMealMax() {
        return beforeMealMax;
    }

    public void setBeforeMealMax(float beforeMealMax) {
        this.beforeMealMax = beforeMealMax;
    }

    public float getAfterMealMin() {
        return afterMealMin;
    }

    public void setAfterMealMin(float afterMealMin) {
        this.afterMealMin = afterMealMin;
    }

    public float getAfterMealMax() {
        return afterMealMax;
    }

    public void setAfterMealMax(float afterMealMax) {
        this.afterMealMax = afterMealMax;
    }

    public float getBeforeSleepMin() {
        return beforeSleepMin;
    }

    public void setBeforeSleepMin(float beforeSleepMin) {
        this.beforeSleepMin = beforeSleepMin;
    }

    public float getBeforeSleepMax() {
        return beforeSleepMax;
    }

    public void setBeforeSleepMax(float beforeSleepMax) {
        this.beforeSleepMax = beforeSleepMax;
    }

    @Override
    public String toString() {
        // Lists all eight bounds in declaration order, for logging.
        return "BloodGlucoseTargetBean{" +
                "limosisMin=" + limosisMin +
                ", limosisMax=" + limosisMax +
                ", beforeMealMin=" + beforeMealMin +
                ", beforeMealMax=" + beforeMealMax +
                ", afterMealMin=" + afterMealMin +
                ", afterMealMax=" + afterMealMax +
                ", beforeSleepMin=" + beforeSleepMin +
                ", beforeSleepMax=" + beforeSleepMax +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because only floats are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeFloat(this.limosisMin);
        dest.writeFloat(this.limosisMax);
        dest.writeFloat(this.beforeMealMin);
        dest.writeFloat(this.beforeMealMax);
        dest.writeFloat(this.afterMealMin);
        dest.writeFloat(this.afterMealMax);
        dest.writeFloat(this.beforeSleepMin);
        dest.writeFloat(this.beforeSleepMax);
    }

    /**
     * Used only through CREATOR. It reads the eight floats in the order writeToParcel wrote them,
     * so adding a field means adding it at the same position on both sides.
     */
    protected BloodGlucoseTargetBean(Parcel in) {
        this.limosisMin = in.readFloat();
        this.limosisMax = in.readFloat();
        this.beforeMealMin = in.readFloat();
        this.beforeMealMax = in.readFloat();
        this.afterMealMin = in.readFloat();
        this.afterMealMax = in.readFloat();
        this.beforeSleepMin = in.readFloat();
        this.beforeSleepMax = in.readFloat();
    }

    /**
     * Parcel uses this public static field to rebuild the bean from an Intent extra.
     */
    public static final Creator<BloodGlucoseTargetBean> CREATOR = new Creator<BloodGlucoseTargetBean>() {
        @Override
        public BloodGlucoseTargetBean createFromParcel(Parcel source) {
            return new BloodGlucoseTargetBean(source);
        }

        @Override
        public BloodGlucoseTargetBean[] newArray(int size) {
            return new BloodGlucoseTargetBean[size];
        }
    };
}
