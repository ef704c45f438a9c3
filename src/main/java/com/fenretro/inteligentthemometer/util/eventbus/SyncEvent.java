package com.fenretro.inteligentthemometer.util.eventbus;

/**
 * 体温同步进度事件的数据
 */
public class SyncEvent {

    private int progress;

    public SyncEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
