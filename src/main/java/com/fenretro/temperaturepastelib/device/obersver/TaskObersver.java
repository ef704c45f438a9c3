/*
 * Single-method callback that takes an integer type and answers with a Boolean.
 */
package com.fenretro.temperaturepastelib.device.obersver;

public interface TaskObersver {
    Boolean success(int type);
}
