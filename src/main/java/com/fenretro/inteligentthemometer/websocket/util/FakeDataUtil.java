/*
 * Holds a fixed user id string used as test data.
 */
package com.fenretro.inteligentthemometer.websocket.util;

/**
 * 生成测试数据的辅助类
 */
public class FakeDataUtil {
     public final static String SENDUSERID = "111222333";//uid
}
