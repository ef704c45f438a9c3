package com.fenretro.inteligentthemometer.util.eventbus;

/**
 * EventBus 事件：code 为 EventType 中的类型，data 为附带的数据
 */
public class EventBusEvent<T> {

    private int code;
    private T data;

    public EventBusEvent() {
    }

    public EventBusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
