/*
 * Holds device name strings, a timing value and hex-text command codes for the glucose and
 * pressure devices; both sets use the same info and confirm codes.
 */
package com.fenretro.inteligentthemometer.common;

public interface BleConstants {
    public final static String GLUCOSE_NAME = "Bioland-BGM";
    public final static String PRESSURE_NAME = "Bioland-BPM";
    public final static String MASSAGER_NAME = "IM07";
    public final static int JUMP_TIME = 1000;


    public final static String INFO_GLUCOSE = "5A0A00";
    public final static String DATA_GLUCOSE = "5A0A03";
    public final static String CONFIRM_GLUCOSE = "5A0A05";

    public final static String INFO_PRESSURE = "5A0A00";
    public final static String START_PRESSURE = "5A0A01";
    public final static String CONFIRM_PRESSURE = "5A0A05";

}
