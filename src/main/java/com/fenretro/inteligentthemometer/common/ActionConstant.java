/*
 * String keys naming three actions: device search, connecting a Bluetooth device and receiving
 * device messages.
 */
package com.fenretro.inteligentthemometer.common;

public interface ActionConstant {
    public static final String ACTION_SEARCH_DEVICE = "searchDevice";
    public static final String ACTION_SEND_MESSAGE = "connectBlueDevice";
    public static final String ACTION_RECEIVE_DEVICE_MESSAGE = "receiveMessage";
}
