/*
 * Four plain constants with no attached codes or thresholds, whose ordinal order runs LOW, NORMAL,
 * HIGH, DEFAULT.
 */
package com.fenretro.inteligentthemometer.bean;

public enum TempRange {
    LOW, NORMAL, HIGH,
    /**
     * 默认值
     */
    DEFAULT;
}
