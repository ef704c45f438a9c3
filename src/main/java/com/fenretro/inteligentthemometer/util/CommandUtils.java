/*
 * Holds getCommand, an instance method taking type, week, number and repeat strings and returning
 * an empty string.
 */
package com.fenretro.inteligentthemometer.util;

public class CommandUtils {

    public String getCommand(String type, String week, String number, String repeat) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("3" + type);
        stringBuilder.append("2c");
        week.getBytes();
        return "";
    }


}
