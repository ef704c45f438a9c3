/*
 * Holds one row of the Wdt table: the device mac, an "HH:mm" minute index, the temperature text
 * and a timestamp flag. DatabaseManager fills it with setters when seeding, updating and reading
 * rows. In initWdtHistoryRecs it reuses a single instance and changes only the index on each pass.
 */
package com.fenretro.temperaturepastelib.db;

import java.io.Serializable;

public class WdtHistoryRec implements Serializable {
    /**
     * The read methods of DatabaseManager never set this, so it stays 0 on the records they
     * return.
     */
    private int mId;
    private String mDeviceName;
    /**
     * Rows seeded by initWdtHistoryRecs range from "00:00" to "11:59"; updates find their row by
     * this value together with the mac.
     */
    private String mIndex;
    /**
     * Holds "FF" after seeding, the stored temperature, or "45.5" when a read method finds the row
     * stale or unset.
     */
    private String mTempRec;
    /**
     * Holds "FF" for an unset row, otherwise yyyyMMddHHmmss text that the read methods compare
     * with their time point.
     */
    private String mTimestampflag;
    public WdtHistoryRec() {

    }

    public WdtHistoryRec(int id, String devicename, String index, String temprec,String timestampflag) {
        this.mId = id;
        this.mDeviceName = devicename;
        this.mIndex = index;
        this.mTempRec = temprec;
        this.mTimestampflag = timestampflag;
    }

    public WdtHistoryRec( String devicename, String index, String temprec,String timestampflag) {
        this.mDeviceName = devicename;
        this.mIndex = index;
        this.mTempRec = temprec;
        this.mTimestampflag = timestampflag;
    }

    public int getId() {

        return mId;
    }

    public String getmDeviceName() {

        return mDeviceName;
    }

    public String getIndex() {

        return mIndex;
    }

    public String getTemprec() {

        return mTempRec;
    }

    public String getTimestampflag() {

        return mTimestampflag;
    }

    public void setId(int id) {

        this.mId = id;
    }

    public void setmDeviceName(String deviceName) {

        this.mDeviceName = deviceName;
    }

    public void setIndex(String index) {

        this.mIndex = index;
    }

    public void setTemprec(String temprec) {

        this.mTempRec = temprec;
    }

    public void setmTimestampflag(String timestampflag) {

        this.mTimestampflag = timestampflag;
    }
}
