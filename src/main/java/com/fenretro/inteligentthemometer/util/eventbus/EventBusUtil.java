package com.fenretro.inteligentthemometer.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * greenrobot EventBus 的统一入口
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(EventBusEvent event) {
        EventBus.getDefault().post(event);
    }

    /** 粘性事件：之后注册的订阅者也会收到最后一次发送的事件 */
    public static void sendStickyEvent(EventBusEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void removeSticky(EventBusEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}
