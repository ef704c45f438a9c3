package fenrolix.com.taxilibrary.observer.impl;

/**
 * 事件观察者：在 EventSubject 上按事件类型注册，事件在主线程回调 onChange。
 */
public abstract class EventObserver {

    /**
     * @param type 事件类型，如 "SYSTEM_LOGING_SUCCESS"
     * @param data 事件附带的数据，可为 null
     */
    public abstract void onChange(String type, byte[] data);
}
