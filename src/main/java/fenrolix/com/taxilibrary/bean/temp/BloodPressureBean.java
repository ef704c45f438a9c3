/*
 * Carries one blood pressure reading between screens as a Parcelable. writeToParcel and the Parcel
 * constructor move the eight fields in one fixed order, and CREATOR is what Android calls to
 * rebuild the object. The two display flags travel too, so a list screen keeps its month headings
 * and range marks after the object is passed on.
 */
package fenrolix.com.taxilibrary.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次血压测量：收缩压、舒张压（mmHg）、心率，测量时间（毫秒）。monthFrist、normal 只供列表显示。
 */
public class BloodPressureBean implements Parcelable {

    private int id;
    private int familyUserId;
    private int systolic;
    private int diastolic;
    private int heartRate;
    private long createTime;
    /** 列表中是否为该月的第一条（显示月份标题） */
    private boolean monthFrist;
    /** 三项是否都在正常范围 */
    private boolean normal;

    public BloodPressureBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value; for example, swapping the systolic and diastolic reads
     * would exchange the two numbers.
     */
    protected BloodPressureBean(Parcel in) {
        id = in.readInt();
        familyUserId = in.readInt();
        systolic = in.readInt();
        diastolic = in.readInt();
        heartRate = in.readInt();
        createTime = in.readLong();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        monthFrist = in.readByte() != 0;
        normal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(familyUserId);
        dest.writeInt(systolic);
        dest.writeInt(diastolic);
        dest.writeInt(heartRate);
        dest.writeLong(createTime);
        dest.writeByte((byte) (monthFrist ? 1 : 0));
        dest.writeByte((byte) (normal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<BloodPressureBean> CREATOR = new Creator<BloodPressureBean>() {
        @Override
        public BloodPressureBean createFromParcel(Parcel in) {
            return new BloodPressureBean(in);
        }

        @Override
        public BloodPressureBean[] newArray(int size) {
            return new BloodPressureBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFamilyUserId() {
        return familyUserId;
    }

    public void setFamilyUserId(int familyUserId) {
        this.familyUserId = familyUserId;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isMonthFrist() {
        return monthFrist;
    }

    public void setMonthFrist(boolean monthFrist) {
        this.monthFrist = monthFrist;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }
}
