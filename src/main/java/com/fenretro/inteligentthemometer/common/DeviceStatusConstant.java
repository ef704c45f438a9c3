/*
 * Three text labels, one for each device connection state.
 */
package com.fenretro.inteligentthemometer.common;

public interface DeviceStatusConstant {
    public static final String DEVICE_CONNECTED = "已连接";
    public static final String DEVICE_DISCONECTED = "未连接";
    public static final String DEVICE_CONNECTING = "连接中";
}
