/*
 * Single temperature reading in Celsius, stamped with a numeric yyyyMMddHHmm time, comparable so
 * that lists sort chronologically.
 */
package com.fenretro.inteligentthemometer.bean;

/**
 * 一条体温记录：时间 yyyyMMddHHmm（数字）和温度 ℃。按时间先后排序。
 */
public class TempRecord implements Comparable<TempRecord> {

    private long time;
    private float temp;

    public TempRecord() {
    }

    public TempRecord(long time, float temp) {
        this.time = time;
        this.temp = temp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    @Override
    public int compareTo(TempRecord other) {
        // Orders by time only, so two readings in the same minute compare equal. The fields run
        // from most to least significant, so a later minute is always a larger number. Comparisons
        // are used instead of subtracting the longs, because the difference could overflow the int
        // result.
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }

    @Override
    public String toString() {
        return "TempRecord{time=" + time + ", temp=" + temp + "}";
    }
}
