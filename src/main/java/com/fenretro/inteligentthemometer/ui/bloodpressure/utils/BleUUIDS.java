package com.fenretro.inteligentthemometer.ui.bloodpressure.utils;

import java.util.UUID;

/**
 * GATT UUIDs of the massager (IM07), as service/MyBleService talks to it.
 */
public class BleUUIDS {
    /** 按摩仪主服务 */
    public static final UUID SM_PRIMARY_SERVICE = UUID.fromString("0000feea-0000-1000-8000-00805f9b33fb");
    /** [0] 写入, [1] 通知 */
    public static final UUID[] SM_CHARACTERS = new UUID[]{
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129800"),
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129801")
    };
}
