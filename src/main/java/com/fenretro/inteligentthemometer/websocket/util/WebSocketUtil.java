/*
 * Builds the WebSocket server address once, at class initialization, by joining the scheme, host,
 * port, a fixed path and the DeviceInfo uid.
 */
package com.fenretro.inteligentthemometer.websocket.util;

import fenrolix.com.taxilibrary.DeviceInfo;

/**
 * 服务器地址辅助类
 */

public class WebSocketUtil {
     /* WebSocket服务器地址 */
    private static final String WS = "ws://";
    private static final String IP = "203.0.113.18";
    private static final String PORT = ":8800";
    private static final String URL = "";

    public static final String ROOT_URL = WS + IP + PORT + "/http/websocket/" + DeviceInfo.uid;
}
