/*
 * Holds one blood glucose reading for a family user: the value, meal and medicine codes, a
 * free-text note, the creation time and a scope code that rates the reading as normal, high or
 * low. setMealWithTarget stores the meal code and, when target ranges are given, derives the scope
 * from the reading. The enum getters turn the stored int codes back into enums through each enum's
 * valueOf. Records sort by creation time and pass between Android components as Parcelables. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BloodGlucoseRecordBean implements Comparable<BloodGlucoseRecordBean> , Parcelable {
	private int id;
	/**
	 * flags<br/>	
	 * @see BloodGlucoseValueScopeEnum
	 * 血糖数值区间<br/>
	 * 1:正常<br/>
	 * 2:过高<br/>
	 * 3:过低 
	 */
	private int valueScope;
	/**
	 * 关联用户ID
	 */
	private int familyUserId;
	/**
	 * 血糖数值
	 */
	private float glucose;
	/**
	 * flags<br/>
	 * @see BloodGlucoseMealEnum
	 * 用餐时间间隔枚举
	 */
	private int meal;
	/**
	 * flags<br/>
	 * @see BloodGlucoseMedicineEnum
	 * 服药枚举
	 */
	private int medicine;
	/**
	 * 备注
	 */
	private String backup;
	/**
	 * 创建时间
	 */
	private long creatTime;
	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long createTime) {
		this.creatTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getGlucose() {
		return glucose;
	}

	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	public int getMeal() {
		return meal;
	}

	public void setMeal(int meal) {
		this.meal = meal;
	}

	public int getFamilyUserId() {
		return familyUserId;
	}

	public void setFamilyUserId(int familyUserId) {
		this.familyUserId = familyUserId;
	}
	
	/**
	 * Reads getGlucose, so the glucose must be set before this call. With a null target bean only
	 * the meal code changes and the scope keeps its old value. Both bounds are inclusive: with min
	 * 3.9 and max 6.1, a reading of 6.1 is NORMAL, 6.2 is HIGH and 3.8 is LOW.
	 */
	public void setMealWithTarget(BloodGlucoseMealEnum mealEnum ,BloodGlucoseTargetBean targetBean){
		setMeal(mealEnum.getValue());
		if(targetBean == null) return;
		float min = targetBean.getValue(mealEnum.getMinEnum());
		float max = targetBean.getValue(mealEnum.getMaxEnum());
		if(getGlucose() < min){
			setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
		}else if(getGlucose() > max){
			setValueScopeEnum(BloodGlucoseValueScopeEnum.HIGH);
		}else{
			setValueScopeEnum(BloodGlucoseValueScopeEnum.NORMAL);
		}
	}
	
	public BloodGlucoseMealEnum getMealEnum(){
		return BloodGlucoseMealEnum.valueOf(meal);
	}

	public int getMedicine() {
		return medicine;
	}

	public void setMedicine(int medicine) {
		this.medicine = medicine;
	}
	
	public BloodGlucoseMedicineEnum getMedicineEnum(){
		return BloodGlucoseMedicineEnum.valueOf(medicine);
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	@Deprecated
	public int getValueScope() {
		return valueScope;
	}

	@Deprecated
	public void setValueScope(int valueScope) {
		this.valueScope = valueScope;
	}
	public void setValueScopeEnum(BloodGlucoseValueScopeEnum valueScopeEnum){
		valueScope = valueScopeEnum.getValue();
	}
	
	/**
	 * A scope that was never set stays 0, and BloodGlucoseValueScopeEnum.valueOf maps 0 to NORMAL.
	 * An unrated record therefore reads back as normal.
	 */
	public BloodGlucoseValueScopeEnum getValueScopeEnum(){
		return BloodGlucoseValueScopeEnum.valueOf(valueScope);
	}

	/**
	 * Leaves meal, medicine, scope and creation time at 0, so callers set the time themselves.
	 */
	public BloodGlucoseRecordBean(int familyUserId, float glucose) {
		setFamilyUserId(familyUserId);
		setGlucose(glucose);
	}

	public BloodGlucoseRecordBean() {
	}

	/**
	 * Sorts ascending by creation time, with older readings first. A null argument compares as
	 * equal instead of throwing.
	 */
	@Override
	public int compareTo(@NonNull BloodGlucoseRecordBean o) {
		if (o != null)
			return Long.compare(creatTime, o.getCreatTime());
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format. Any field that is added or moved must change the
	 * same way in the Parcel constructor, or later fields will be read from the wrong positions.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.familyUserId);
		dest.writeFloat(this.glucose);
		dest.writeInt(this.meal);
		dest.writeInt(this.medicine);
		dest.writeString(this.backup);
		dest.writeInt(this.valueScope);
		dest.writeLong(this.creatTime);
	}

	public static final Creator<BloodGlucoseRecordBean> CREATOR = new Creator<BloodGlucoseRecordBean>() {
		@Override
		public BloodGlucoseRecordBean createFromParcel(Parcel source) {
			return new BloodGlucoseRecordBean(source);
		}

		@Override
		public BloodGlucoseRecordBean[] newArray(int size) {
			return new BloodGlucoseRecordBean[size];
		}
	};

	/**
	 * Reads back in the same order writeToParcel uses: id, user, glucose, meal, medicine, note,
	 * scope, time.
	 */
	protected BloodGlucoseRecordBean(Parcel in) {
		this.id = in.readInt();
		this.familyUserId = in.readInt();
		this.glucose = in.readFloat();
		this.meal = in.readInt();
		this.medicine = in.readInt();
		this.backup = in.readString();
		this.valueScope = in.readInt();
		this.creatTime = in.readLong();
	}
}
