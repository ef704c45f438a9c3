/*
 * Receives a command's outcome: a typed result, a failure, or a skip.
 */
package com.fenretro.temperaturepastelib.device.callback;

public interface BleResultWait {
    void success(int type, Object result);

    void faild();

    void jump();
}
