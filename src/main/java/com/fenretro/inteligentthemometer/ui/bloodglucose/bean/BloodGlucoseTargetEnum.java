/*
 * Names the eight bounds of the glucose target ranges: a minimum and a maximum for each of
 * fasting, before meal, after meal and before sleep. Each bound has a numeric code and a display
 * label.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

public enum BloodGlucoseTargetEnum {
	LIMOSISMIN(1,"空腹最小值"),
	LIMOSISMAX(2,"空腹最大值"),
	BEFOREMEALMIN(3,"饭前最小值"),
	BEFOREMEALMAX(4,"饭前最大值"),
	AFTERMEALMIN(5,"饭后最小值"),
	AFTERMEALMAX(6,"饭后最大值"),
	BEFORESLEEPMIN(7,"睡前最小值"),
	BEFORESLEEPMAX(8,"谁前最大值");
	
	private final int value;
	private final String name;
	
	private BloodGlucoseTargetEnum(int value ,String name){
		this.value = value;
		this.name = name;
	}
	public int getValue(){
		return this.value;
	}
	public String getName(){
		return this.name;
	}
	
	/**
	 * Overloads the built-in valueOf(String) to look up a bound by its numeric code. Any code
	 * outside 1 to 8 silently returns LIMOSISMIN instead of failing.
	 */
	public static BloodGlucoseTargetEnum valueOf(int value) {
        switch (value) {
        case 1:
            return LIMOSISMIN;
        case 2:
            return LIMOSISMAX;
        case 3:
            return BEFOREMEALMIN;
        case 4:
            return BEFOREMEALMAX;
        case 5:
            return AFTERMEALMIN;
        case 6:
            return AFTERMEALMAX;
        case 7:
            return BEFORESLEEPMIN;
        case 8:
            return BEFORESLEEPMAX;
        default:
            return LIMOSISMIN;
        }
    }
}
