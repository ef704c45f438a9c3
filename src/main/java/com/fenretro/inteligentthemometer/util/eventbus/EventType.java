/*
 * Integer codes that identify EventBusEvent kinds, such as the massager timer, end and send-data
 * events and the sync-temperature event posted by the thread classes. Each code is 0x10001 plus an
 * offset, and every offset used is distinct, so codes can be compared with plain int equality.
 */
package com.fenretro.inteligentthemometer.util.eventbus;

public interface EventType {
    public static final int TYPE_BASE_TEMP = 0x10001;//测量体温完成
    public static final int TYPE_DEVICE_CHANGE = 0x10001 + 1;//定时查找当前是否是该设备
    public static final int TYPE_SYNC_TEMP = 0x10001 + 2;//同步体温
    public static final int TYPE_MASSAGER_TIME = 0x10001 + 3;//按摩仪计时
    public static final int TYPE_MASSAGER_END = 0x10001 + 4;//按摩仪倒计时结束
    public static final int TYPE_MASSAGER_SEND_DATAS = 0x10001 + 5;//按摩仪发送指令
    public static final int TYPE_MASSAGER_SEND_LEVEL = 0x10001 + 6;//按摩仪发送挡位
    public static final int TYPE_MASSAGER_SEND_STATE = 0x10001 + 7;//按摩仪发送状态
    public static final int TYPE_MASSAGER_ADDRESS = 0x10001 + 8;//按摩仪发送地址


    /**
     * Offsets are not declared in order: DISCONNECT (+15) is numerically below CONNECT (+16), and
     * EXTRA_DATA (+17) is below NO_DEVICE (+18).
     */
    public static final int TYPE_MASSAGER_CONNECT = 0x10001 + 16;//按摩仪连接成功
    public static final int TYPE_MASSAGER_DISCONNECT = 0x10001 + 15;//按摩仪断开链接
    public static final int TYPE_MASSAGER_NO_DEVICE = 0x10001 + 18;//未找到按摩仪
    public static final int TYPE_MASSAGER_EXTRA_DATA = 0x10001 + 17;
    public static final int TYPE_MASSAGER_DEVICE = 0x10001 + 19;
    public static final int TYPE_VOICE_DATA = 0x10001 + 20;
    public static final int TYPE_VOICE_START = 0x10001 + 21;
    public static final int TYPE_VOICE_LEVEL = 0x10001 + 22;
    /**
     * These two voice-level codes lie far above the rest of the range, with DEC one above ADD.
     */
    public static final int TYPE_VOICE_LEVEL_DEC = 0x10001 + 983409;
    public static final int TYPE_VOICE_LEVEL_ADD = 0x10001 + 983408;


    public static final int TYPE_MASSAGE_PROGRAM = 0x10001 +23;
    public static final int TYPE_MASSAGE_PASUE =  0x10001 + 24;

 public static final int TYPE_MASSAGE_RESUME =  0x10001 + 31;
 public static final int TYPE_MASSAGE_STOP =  0x10001 + 32;
 public static final int TYPE_MASSAGE_TEST =  0x10001 + 33;

}
