/*
 * Lazily created singleton that forwards a named event with null data to the shared EventSubject,
 * which delivers it to that type's observers on the main thread.
 */
package fenrolix.com.taxilibrary.observer;

import fenrolix.com.taxilibrary.observer.impl.EventSubject;

/**
 * 系统事件通知入口（登录成功、网络变化、成员变更等），事件经 EventSubject 送达其观察者。
 */
public class Notify {

    private static Notify instance;

    private Notify() {
    }

    public static synchronized Notify getInstance() {
        if (instance == null) {
            instance = new Notify();
        }
        return instance;
    }

    /** 发出一个不带数据的事件 */
    public void notifyChange(String type) {
        EventSubject.getInstance().notifyObserver(type, null);
    }
}
