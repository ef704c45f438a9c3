package com.fenretro.temperaturepastelib.minterface;

/**
 * SDK all callback messages
 */
public interface IMlinkSdkCallback {
    void toast(Object message);//Toast
    void alert(Object message);//Popup
    /**
     * type is a numeric code; ProcessManager sends 8 when no parser is set.
     */
    void faild(int type, Object info);//An error occurred
}
