package com.fenretro.temperaturepastelib.minterface;

import android.os.Message;

/**
 * Listen to vital sign callbacks
 */
public interface IDeviceManager {
    /**
     * Get the data back
     * @param msg
     */
    void receiveMessage(Message msg);
}
