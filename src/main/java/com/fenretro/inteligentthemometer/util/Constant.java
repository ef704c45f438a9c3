/*
 * Holds shared string constants: Chinese text values used as fragment flags, and app id and key
 * values for WeChat and QQ.
 */
package com.fenretro.inteligentthemometer.util;

/**
 * <font style="color:red">Description:常量帮助类</font>
 */
public class Constant {
    public static final String FRAGMENT_FLAG_DATA = "数据";
    public static final String FRAGMENT_FLAG_DEVICE = "设备";
    public static final String FRAGMENT_FLAG_MY = "我的";
    public static final String FRAGMENT_FLAG_PERSON_CENTER = "个人中心";
    public static final String FRAGMENT_FLAG_INTELIGENT_THERMOMETER = "智能体温计";

    /* 微信 */
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WE_CHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /* qq */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}
