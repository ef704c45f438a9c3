/*
 * Defines integer error codes for BLE operations and, once at class load, builds a lookup from
 * each code back to its constant name, so getErrorName can turn a numeric code into readable text.
 */
package com.fenretro.temperaturepastelib.device;

import android.util.SparseArray;

import java.lang.reflect.Field;

public class BLEError {

    public final static int ERROR_CLEAR_REC = 0xf;
    public final static int ERROR_TASK_OVERTIME = 0x9;
    public final static int ERROR_MESSAGE_PARSER = 0x8;
    public final static int ERROR_SEND_COMMAND = 0xa;
    public final static int ERROR_TASK = 0xb;
    public final static int ERROR_READ_CURRENT_TEMP = 0xc;
    public final static int ERROR_READ_MAC = 0xd;
    public final static int ERROR_READ_SAVED_TEMP_REC = 0xe;
    public final static int ERROR_READ_BATTERY = 0x10;
    public final static int ERROR_SET_USR_KEY = 0x11;

    /**
     * Filled only by the static initializer below. Keys are code values and values are constant
     * names.
     */
    private static SparseArray<String> params = null;

    // map every ERROR_ constant value to its field name
    static {
        BLEError o = new BLEError();

        params = new SparseArray<>();
        // getFields returns only public fields, so each public ERROR_ constant is picked up. If
        // two constants shared a value, the one reflected later would overwrite the earlier name.
        for (Field field : o.getClass().getFields()) {
            if (field.getName().contains("ERROR_")) {
                try {
                    // The field is static, so getInt ignores the instance passed in.
                    int value = field.getInt(o);
                    params.put(value, field.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getErrorName(int type) {
        // Unmapped codes fall back to the default, so 0x7 gives "UNKNOWN", while 0x10 gives
        // "ERROR_READ_BATTERY".
        return params.get(type, "UNKNOWN");
    }

}
