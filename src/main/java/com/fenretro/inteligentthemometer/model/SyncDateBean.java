/*
 * Serializable record of whether one user's temperature sync has finished, with the sync date as a
 * yyyy-MM-dd string and the user id.
 */
package com.fenretro.inteligentthemometer.model;

import java.io.Serializable;

/**
 * 女性管家体温同步记录: 是否同步完成, 同步日期 "yyyy-MM-dd", 用户id
 */
public class SyncDateBean implements Serializable {
    /**
     * False by default, including after the no-arg constructor.
     */
    private boolean sync;
    private String date;
    private String uid;

    public SyncDateBean() {
    }

    public SyncDateBean(boolean sync, String date, String uid) {
        this.sync = sync;
        this.date = date;
        this.uid = uid;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
