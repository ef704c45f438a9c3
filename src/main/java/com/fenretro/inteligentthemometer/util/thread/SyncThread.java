/*
 * Singleton thread that posts TYPE_SYNC_TEMP events carrying a SyncEvent counter from 0 to 300,
 * one per second, which is about 301 events over five minutes. Because the instance is never
 * replaced, it can be started only once; a second start throws IllegalThreadStateException.
 */
package com.fenretro.inteligentthemometer.util.thread;

import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;
import com.fenretro.inteligentthemometer.util.eventbus.SyncEvent;

public class SyncThread extends Thread {

    private static SyncThread syncThread;

    private SyncThread() {
    }

    public static SyncThread getInstance() {
        if (syncThread == null) {
            synchronized (SyncThread.class) {
                if (syncThread == null) {
                    syncThread = new SyncThread();
                }
            }
        }
        return syncThread;
    }

    @Override
    public void run() {
        super.run();
        int i = 0;
        while (i <= 300) {
            try {
                EventBusEvent<SyncEvent> event = new EventBusEvent<>(EventType.TYPE_SYNC_TEMP);
                SyncEvent data = new SyncEvent(i);
                event.setData(data);
                EventBusUtil.sendEvent(event);
                Thread.sleep(1000);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and ends the loop, so no further sync events follow.
                Thread.currentThread().interrupt();
                return;

            }
        }
    }
}
