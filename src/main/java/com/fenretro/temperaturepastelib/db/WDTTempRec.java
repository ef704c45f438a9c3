/*
 * Holds one temperature reading as an id, a mac, a receive time and the temperature as text, with
 * a getter and a setter for each field. It implements Serializable, so instances can be written
 * out as a whole. The three-argument constructor leaves id at its default of 0.
 */
package com.fenretro.temperaturepastelib.db;

import java.io.Serializable;

public class WDTTempRec implements Serializable {
    private int id;
    private String mac;
    private String recvtime;
    private String temprec;

    public WDTTempRec() {

    }

    public WDTTempRec(int id, String mac, String recvtime, String temprec) {
        this.id = id;
        this.mac = mac;
        this.recvtime = recvtime;
        this.temprec = temprec;
    }

    public WDTTempRec(String mac, String recvtime, String temprec) {
        this.mac = mac;
        this.recvtime = recvtime;
        this.temprec = temprec;
    }

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getRecvtime() {
        return recvtime;
    }

    public String getTemprec() {
        return temprec;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecvtime(String recvtime) {
        this.recvtime = recvtime;
    }

    public void setTemprec(String temprec) {
        this.temprec = temprec;
    }

}
