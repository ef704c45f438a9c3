/*
 * Keeps one map from event type to observer list: registerObserver fills it, removeObserver
 * empties it, and notifyObserver reads it and posts one task per event to the main looper. Map
 * access is synchronized on the instance. Each list is a CopyOnWriteArrayList, so the posted task
 * can iterate it without the lock while observers are added or removed. Callbacks run after the
 * sender's current main-thread work, in registration order.
 */
package fenrolix.com.taxilibrary.observer.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件主题（全应用唯一的事件总线）：观察者按事件类型注册；notifyObserver 把事件投递到主线程，
 * 在发送方当前的处理结束之后依次回调该类型的观察者。
 */
public class EventSubject {

    private static EventSubject instance;

    /**
     * Guarded by this. A type's list is created on its first registration and stays in the map
     * after its last observer is removed.
     */
    private final Map<String, List<EventObserver>> observers = new HashMap<String, List<EventObserver>>();

    private EventSubject() {
    }

    public static synchronized EventSubject getInstance() {
        if (instance == null) {
            instance = new EventSubject();
        }
        return instance;
    }

    /** 注册观察者，监听一个或多个事件类型 */
    public synchronized void registerObserver(EventObserver observer, String... types) {
        if (observer == null || types == null) {
            return;
        }
        for (String type : types) {
            List<EventObserver> list = observers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<EventObserver>();
                observers.put(type, list);
            }
            // An observer already listed for this type is skipped, so repeated registration, or a
            // type given twice, still yields one callback per event.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    /** 从所有事件类型中移除该观察者 */
    public synchronized void removeObserver(EventObserver observer) {
        for (List<EventObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    /** 通知监听 type 的观察者（在主线程回调） */
    public void notifyObserver(final String type, final byte[] data) {
        final List<EventObserver> list;
        // Only the lookup holds the lock; the list is read later by the posted task. So an
        // observer registered before that task starts is also called, and one removed before it
        // starts is not.
        synchronized (this) {
            list = observers.get(type);
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // A new main-looper Handler is made per call. post returns at once, so observers are never
        // called on the caller's stack, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventObserver observer : list) {
                    observer.onChange(type, data);
                }
            }
        });
    }
}
