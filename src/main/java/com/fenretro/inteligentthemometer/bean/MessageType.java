package com.fenretro.inteligentthemometer.bean;

/**
 * 消息类型
 */
public enum MessageType {
    /**蓝牙连接*/
    CONNECTED,
    /**蓝牙断开*/
    DISCONNECT,
    /**蓝牙电池电量*/
    BATTERY,
    /**蓝牙温度*/
    TEMPERATURE,
    /**体温历史记录*/
    TEMP_HISTORY
}
