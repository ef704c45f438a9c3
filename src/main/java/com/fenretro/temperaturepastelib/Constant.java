package com.fenretro.temperaturepastelib;

public class Constant {


    /**
     * Bluetooth base UUID form, so this is the 16-bit service 0xFDD0.
     */
    public static final String MLINK_SERVICE_UUID = "0000fdd0-0000-1000-8000-00805f9b34fb";

    /**
     * TX and RX differ only in the last digit.
     */
    public static final String UUID_TX = "d44bc439-abfd-45a2-b575-925416129600";

    public static final String UUID_RX = "d44bc439-abfd-45a2-b575-925416129601";

    //Read the MAC info
    public static final int CMD_TYPE_READMACRES = 0x81;

    //Read the current temperature info
    public static final int CMD_TYPE_READTEMPRES = 0x91;

    //Read the saved temperature info
    public static final int CMD_TYPE_READSAVEDTEMPRES = 0x92;

    //Clear temprec op
    public static final int CMD_TYPE_CLEARSAVEDTEMPRES = 0x93;


    public static final int CMD_TYPE_TEMPNOTIFY = 0x94;

    //Read the power info
    public static final int CMD_TYPE_BATNOTIFY = 0x95;


    //Read the battery vol info
    public static final int CMD_TYPE_READBATTRES = 0x99;

    /**
     * Sits apart from the 0x9x read responses above.
     */
    public static final int CMD_TYPE_SETUSRKEYRES = 0x9E;
}
