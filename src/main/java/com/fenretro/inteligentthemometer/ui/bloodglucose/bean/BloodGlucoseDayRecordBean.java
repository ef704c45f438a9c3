/*
 * Holds one day's blood glucose readings in seven fixed meal slots, plus a display date, and
 * passes between screens as a Parcelable. Each slot has a plain setter and an overload that first
 * grades the reading against a target bean. The overload writes LOW, HIGH or NORMAL into the
 * record itself and then stores it. The bounds for each slot come from BloodGlucoseMealEnum, which
 * maps the slot to a minimum and a maximum entry in the target bean. Parcel writing and the parcel
 * constructor must keep the same field order.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fenrolix.com.taxilibrary.utils.basic.TimeUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 一天的7个测期
 *
 * @see BloodGlucoseMealEnum
 */
public class BloodGlucoseDayRecordBean implements Parcelable {

    /**
     * Matches the seven slot fields below and the seven periods returned by
     * BloodGlucoseMealEnum.getMealStatusAll.
     */
    public static final int DAY_MEASURE_COUNT = 7;

    /**
     * 日期
     */
    private String day;
    /**
     * 空腹
     */
    private BloodGlucoseRecordBean limosis;
    /**
     * 早餐后
     */
    private BloodGlucoseRecordBean afterBreakfast;
    /**
     * 午餐前
     */
    private BloodGlucoseRecordBean beforeLunch;
    /**
     * 午餐后
     */
    private BloodGlucoseRecordBean afterLunch;
    /**
     * 晚餐前
     */
    private BloodGlucoseRecordBean beforeSupper;
    /**
     * 晚餐后
     */
    private BloodGlucoseRecordBean afterSupper;
    /**
     * 睡前
     */
    private BloodGlucoseRecordBean beforeSleep;

    /**
     * Parses a date string in TimeUtils' default format and stores it in the day-of-month format.
     * When parsing fails, the stack trace is printed and day keeps its previous value.
     */
    public void formatDay(String dateStr) {
        try {
            Date date = TimeUtils.DEFAULT_DATE_FORMAT.parse(dateStr);
            String newDateStr = TimeUtils.DEFAULT_DATE_DAY_OF_MONTH.format(date);
            setDay(newDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public BloodGlucoseRecordBean getLimosis() {
        return limosis;
    }

    public void setLimosis(BloodGlucoseRecordBean limosis) {
        this.limosis = limosis;
    }

    /**
     * Grades the reading against the fasting bounds with inclusive limits. Taking min 4.0 and max
     * 6.0 for illustration, 3.9 becomes LOW, 4.0 and 6.0 become NORMAL, and 6.1 becomes HIGH. The
     * record passed in is changed in place. When either argument is null, no grading happens and
     * the reading is stored as given, so a null reading clears the slot.
     */
    public void setLimosis(@Nullable BloodGlucoseRecordBean limosis, @NonNull BloodGlucoseTargetBean targetBean) {
        // The runtime does not enforce the @NonNull annotation, so a null target bean is checked
        // here explicitly.
        if (targetBean != null && limosis != null) {
            // The LIMOSIS min and max entries name the target bean values that hold the fasting
            // bounds.
            float min = targetBean.getValue(BloodGlucoseMealEnum.LIMOSIS.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.LIMOSIS.getMaxEnum());
            if (limosis.getGlucose() < min) {
                limosis.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (limosis.getGlucose() > max) {
                limosis.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                limosis.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }

        // Runs whether or not grading happened, so this overload always replaces the slot.
        setLimosis(limosis);
    }

    public BloodGlucoseRecordBean getAfterBreakfast() {
        return afterBreakfast;
    }

    public void setAfterBreakfast(BloodGlucoseRecordBean afterBreakfast) {
        this.afterBreakfast = afterBreakfast;
    }

    /**
     * Same grading and null handling as the fasting overload.
     */
    public void setAfterBreakfast(@Nullable BloodGlucoseRecordBean breakfast, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && breakfast != null) {
            // AFTERBREAKFAST resolves to the AFTERMEALMIN and AFTERMEALMAX entries, which
            // afterLunch and afterSupper share.
            float min = targetBean.getValue(BloodGlucoseMealEnum.AFTERBREAKFAST.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.AFTERBREAKFAST.getMaxEnum());
            if (breakfast.getGlucose() < min) {
                breakfast.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (breakfast.getGlucose() > max) {
                breakfast.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                breakfast.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }

        setAfterBreakfast(breakfast);
    }

    public BloodGlucoseRecordBean getBeforeLunch() {
        return beforeLunch;
    }

    public void setBeforeLunch(BloodGlucoseRecordBean beforeLunch) {
        this.beforeLunch = beforeLunch;
    }

    public void setBeforeLunch(@Nullable BloodGlucoseRecordBean beforeLunch, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && beforeLunch != null) {
            // BEFORELUNCH resolves to BEFOREMEALMIN and BEFOREMEALMAX, which beforeSupper shares.
            float min = targetBean.getValue(BloodGlucoseMealEnum.BEFORELUNCH.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.BEFORELUNCH.getMaxEnum());
            if (beforeLunch.getGlucose() < min) {
                beforeLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (beforeLunch.getGlucose() > max) {
                beforeLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                beforeLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }
        setBeforeLunch(beforeLunch);
    }

    public BloodGlucoseRecordBean getAfterLunch() {
        return afterLunch;
    }

    public void setAfterLunch(BloodGlucoseRecordBean afterLunch) {
        this.afterLunch = afterLunch;
    }

    /**
     * Grades with the shared after-meal bounds, like setAfterBreakfast.
     */
    public void setAfterLunch(@Nullable BloodGlucoseRecordBean faterLunch, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && faterLunch != null) {
            float min = targetBean.getValue(BloodGlucoseMealEnum.AFTERLUNCH.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.AFTERLUNCH.getMaxEnum());
            if (faterLunch.getGlucose() < min) {
                faterLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (faterLunch.getGlucose() > max) {
                faterLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                faterLunch.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }
        setAfterLunch(faterLunch);
    }

    public BloodGlucoseRecordBean getBeforeSupper() {
        return beforeSupper;
    }

    public void setBeforeSupper(BloodGlucoseRecordBean beforeSupper) {
        this.beforeSupper = beforeSupper;
    }

    /**
     * Grades with the shared before-meal bounds, like setBeforeLunch.
     */
    public void setBeforeSupper(@Nullable BloodGlucoseRecordBean beforeSupper, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && beforeSupper != null) {
            float min = targetBean.getValue(BloodGlucoseMealEnum.BEFORESUPPER.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.BEFORESUPPER.getMaxEnum());
            if (beforeSupper.getGlucose() < min) {
                beforeSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (beforeSupper.getGlucose() > max) {
                beforeSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                beforeSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }
        setBeforeSupper(beforeSupper);
    }

    public BloodGlucoseRecordBean getAfterSupper() {
        return afterSupper;
    }

    public void setAfterSupper(BloodGlucoseRecordBean afterSupper) {
        this.afterSupper = afterSupper;
    }

    /**
     * Grades with the shared after-meal bounds, like setAfterBreakfast.
     */
    public void setAfterSupper(@Nullable BloodGlucoseRecordBean afterSupper, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && afterSupper != null) {
            float min = targetBean.getValue(BloodGlucoseMealEnum.AFTERSUPPER.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.AFTERSUPPER.getMaxEnum());
            if (afterSupper.getGlucose() < min) {
                afterSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (afterSupper.getGlucose() > max) {
                afterSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                afterSupper.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }
        setAfterSupper(afterSupper);
    }

    public BloodGlucoseRecordBean getBeforeSleep() {
        return beforeSleep;
    }

    public void setBeforeSleep(BloodGlucoseRecordBean beforeSleep) {
        this.beforeSleep = beforeSleep;
    }

    public void setBeforeSleep(@Nullable BloodGlucoseRecordBean beforeSleep, @NonNull BloodGlucoseTargetBean targetBean) {
        if (targetBean != null && beforeSleep != null) {
            // BEFORESLEEP resolves to its own BEFORESLEEPMIN and BEFORESLEEPMAX entries, which no
            // other slot uses.
            float min = targetBean.getValue(BloodGlucoseMealEnum.BEFORESLEEP.getMinEnum());
            float max = targetBean.getValue(BloodGlucoseMealEnum.BEFORESLEEP.getMaxEnum());
            if (beforeSleep.getGlucose() < min) {
                beforeSleep.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
            } else if (beforeSleep.getGlucose() > max) {
                beforeSleep.setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
            } else {
                beforeSleep.setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
            }
        }
        setBeforeSleep(beforeSleep);
    }


    /**
     * Prints each slot through BloodGlucoseRecordBean.toString; empty slots appear as null.
     */
    @Override
    public String toString() {
        return "BloodGlucoseDayRecordBean{" +
                "day='" + day + '\'' +
                ", limosis=" + limosis +
                ", afterBreakfast=" + afterBreakfast +
                ", beforeLunch=" + beforeLunch +
                ", afterLunch=" + afterLunch +
                ", beforeSupper=" + beforeSupper +
                ", afterSupper=" + afterSupper +
                ", beforeSleep=" + beforeSleep +
                '}';
    }

    /**
     * No file descriptors are written, so the content flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the parcel constructor. Reordering one
     * without the other would load readings into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeParcelable(this.limosis, flags);
        dest.writeParcelable(this.afterBreakfast, flags);
        dest.writeParcelable(this.beforeLunch, flags);
        dest.writeParcelable(this.afterLunch, flags);
        dest.writeParcelable(this.beforeSupper, flags);
        dest.writeParcelable(this.afterSupper, flags);
        dest.writeParcelable(this.beforeSleep, flags);
    }

    /**
     * Empty constructor for building a record slot by slot with the setters.
     */
    public BloodGlucoseDayRecordBean() {
    }

    /**
     * Reads each slot with BloodGlucoseRecordBean's class loader. A slot written as null by
     * writeParcelable comes back as null.
     */
    protected BloodGlucoseDayRecordBean(Parcel in) {
        this.day = in.readString();
        this.limosis = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.afterBreakfast = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.beforeLunch = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.afterLunch = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.beforeSupper = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.afterSupper = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
        this.beforeSleep = in.readParcelable(BloodGlucoseRecordBean.class.getClassLoader());
    }

    /**
     * Lets Android rebuild the record from a parcel, such as an Intent extra, through the
     * protected constructor.
     */
    public static final Creator<BloodGlucoseDayRecordBean> CREATOR = new Creator<BloodGlucoseDayRecordBean>() {
        @Override
        public BloodGlucoseDayRecordBean createFromParcel(Parcel source) {
            return new BloodGlucoseDayRecordBean(source);
        }

        @Override
        public BloodGlucoseDayRecordBean[] newArray(int size) {
            return new BloodGlucoseDayRecordBean[size];
        }
    };
}
