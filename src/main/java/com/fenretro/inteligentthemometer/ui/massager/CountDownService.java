/*
 * Runs a massage countdown inside a bound, sticky service. start() or start(int) builds an Android
 * CountDownTimer from the seconds field time. Each tick publishes the remaining milliseconds as a
 * sticky TYPE_MASSAGER_TIME event and stores the rounded-down seconds back into time. pause()
 * cancels the timer but keeps time, so resume() can rebuild a timer from that value. stop() or a
 * natural finish goes through onEnd, which clears isStart and posts TYPE_MASSAGER_END; clients
 * reach the instance through CountDownBinder after binding.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

public class CountDownService extends Service {
    private CountDownBinder binder = new CountDownBinder();
    private CountDownTimer countDownTimer;
    /**
     * Remaining seconds; 20 * 60 gives a default session of 1200 seconds, and every tick
     * overwrites it with millisUntilFinished / 1000.
     */
    private long time = 20 * 60;
    private long lastTime = 0;
    private Runnable runnable;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    EventBusEvent event = new EventBusEvent();
                    event.setCode(EventType.TYPE_MASSAGER_TIME);
                    MyLogUtil.e("发送时间指令         " + time);
                    event.setData(endTime - System.currentTimeMillis());
                    EventBusUtil.sendStickyEvent(event);
                    time--;
                    if (time < 0) {
                        onEnd();
                    }
                    break;

            }
        }
    };

    public void setStart(boolean start) {
        isStart = start;
    }
    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * isStart is set by ticks and cleared by onEnd and stop, while isPause changes only through
     * pause, resume and setPause.
     */
    private boolean isStart = false;
    private boolean isPause = false;
    private long startTime = 0;
    private long endTime = 0;
    public void start() {
        // Resets to the full 1200 seconds, discarding any paused remainder.
        time = 20 * 60;
        initStart();
    }

    private void initStart() {
        // Cancels any running timer first so two timers never tick into the same fields.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The extra 30 ms lets the first tick, which arrives almost at once, still divide to the
        // full second count: for time 1200 the timer runs 1,200,030 ms, and l / 1000 yields 1200
        // rather than 1199 after a few milliseconds of delay.
        countDownTimer = new CountDownTimer(time * 1000 + 30, 1000) {
            @Override
            public void onTick(long l) {
                EventBusEvent event = new EventBusEvent();
                event.setCode(EventType.TYPE_MASSAGER_TIME);
                MyLogUtil.e("发送时间指令         " + l + "    " + time);
                event.setData(l);
                EventBusUtil.sendStickyEvent(event);
                isStart = true;
                time = l / 1000;
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                onEnd();
            }
        };
        countDownTimer.start();
        isStart= true;
    }

    /**
     * The argument is in seconds, the same unit as the field.
     */
    public void start(int time) {
        this.time = time;
        initStart();
    }

    public void pause() {
        isPause = true;
        // Saves the remaining seconds times 1000 in preferences, so a time of 845 is stored as
        // 845000.
        PreferencesUtils.putLong("MASSAGER_PAUSE_TIME",time * 1000);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void resume() {
        isPause = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Rebuilds the timer from the seconds kept by the last tick, so the sub-second part is
        // lost: a pause at l = 845,900 resumes with 845,030 ms; unlike initStart, isStart is only
        // set once the first tick runs.
        countDownTimer = new CountDownTimer(time * 1000 + 30, 1000) {
            @Override
            public void onTick(long l) {
                EventBusEvent event = new EventBusEvent();
                event.setCode(EventType.TYPE_MASSAGER_TIME);
                MyLogUtil.e("发送时间指令         " + l + "    " + time);
                event.setData(l);
                EventBusUtil.sendStickyEvent(event);
                isStart = true;
                time = l / 1000;
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                onEnd();
            }
        };
        countDownTimer.start();
    }

    public void stop() {
        MyLogUtil.e("服务停止");
        isStart = false;
        onEnd();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public boolean isStart() {
        // Reports started whenever a timer object exists, even if the flag was cleared, and writes
        // that back into the flag.
        if (countDownTimer != null) {
            isStart = true;
        }
        return isStart;
    }

    private void onEnd() {
        isStart = false;
        EventBusEvent eventBusEvent = new EventBusEvent(EventType.TYPE_MASSAGER_END);
        MyLogUtil.e("发送结束指令");
        // Sent through plain sendEvent, unlike the sticky tick events.
        EventBusUtil.sendEvent(eventBusEvent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        runnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent itself is ignored.
        return START_STICKY;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class CountDownBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service instance from the
         * binder.
         */
        CountDownService getService() {
            return CountDownService.this;
        }
    }
}
