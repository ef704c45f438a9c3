/*
 * Holds two shared user-facing notice strings as public constants.
 */
package com.fenretro.inteligentthemometer.websocket.util;

/**
 * 一些错误提示
 */

public class NoticeUtil {

    public static final String NO_CONNECT = "当前没有网络连接,正在重连!";

    public static final String NOT_ALLOWED_EMP = "不允许为空!";
}
