/*
 * Holds one medication-time record, an int id with a time and a status both kept as strings, and
 * is Serializable so it can be passed whole.
 */
package com.fenretro.inteligentthemometer.model;

import java.io.Serializable;

/**
 * 用药时间信息表结构
 */

public class MedTimeInfo implements Serializable {

    private int mId;
    private String mMedTime;
    private String mStatus;


    public MedTimeInfo() {

    }

    public MedTimeInfo(int id, String medtime, String status) {
        mId = id;
        mMedTime = medtime;
        mStatus = status;
    }

    /**
     * Leaves mId at 0 for a record that has no id yet; setId assigns it later.
     */
    public MedTimeInfo(String medtime, String status) {
        mMedTime = medtime;
        mStatus = status;
    }

    public int getId() {
        return mId;
    }

    public String getmMedTime() {
        return mMedTime;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setmMedTime(String medtime) {
        this.mMedTime = medtime;
    }

    public void setmStatus(String status) {
        this.mStatus = status;
    }

}
