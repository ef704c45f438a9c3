/*
 * Callback contract for connection changes and incoming text messages.
 */
package com.fenretro.temperaturepastelib.device.TempOperation;

public interface ITempOpeCallback {
    public void connect();

    public void disconnect();

    public void receiveMessage(String message);
}
