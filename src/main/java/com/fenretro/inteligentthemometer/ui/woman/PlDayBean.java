/*
 * Holds one private time string, with no accessors or behaviour.
 */
package com.fenretro.inteligentthemometer.ui.woman;

public class PlDayBean {
    private String time;//时间
}
