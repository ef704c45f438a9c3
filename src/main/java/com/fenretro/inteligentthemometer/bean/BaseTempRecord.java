/*
 * Serializable value for one day's basal temperature: a yyyy-MM-dd date string and a float
 * reading, where 0 stands for a day with no valid value.
 */
package com.fenretro.inteligentthemometer.bean;

import java.io.Serializable;

/**
 * 一天的基础体温: 日期 "yyyy-MM-dd" 和温度(无有效数据为0)
 */
public class BaseTempRecord implements Serializable {
    private String date;
    private float temp;

    /**
     * Leaves date null and temp 0, which is the no-data value.
     */
    public BaseTempRecord() {
    }

    public BaseTempRecord(String date, float temp) {
        this.date = date;
        this.temp = temp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    @Override
    public String toString() {
        return "BaseTempRecord{date='" + date + "', temp=" + temp + "}";
    }
}
