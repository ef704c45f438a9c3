/*
 * Runs a massager session as one countdown thread and prepares its command bytes. run ticks about
 * once a second from time down to 0 and posts the remaining milliseconds as a sticky
 * TYPE_MASSAGER_TIME event. It blocks while paused and posts TYPE_MASSAGER_END when done. The
 * comma-separated decimal data is turned into two-digit hex strings and posted in 20-value chunks
 * as TYPE_MASSAGER_SEND_DATAS events. setAddress must come before startSelf, whose helper thread
 * sends a fixed header over LeProxy to that address before the chunks.
 */
package com.fenretro.inteligentthemometer.util.thread;

import android.text.TextUtils;

import com.ble.api.DataUtil;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.BleUUIDS;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class MassagerUseThread extends Thread {


    /**
     * Session length in countdown ticks; at about one second per tick, 1200 gives roughly 20
     * minutes.
     */
    public static final long TIME =  1200;

    private static MassagerUseThread instance;
    private String[] split;
    private int length;
    private String data;
    private String address;
    /**
     * Remaining ticks; only run decrements it, and start, startSelf and stopSelf put it back to
     * TIME.
     */
    private long time = TIME;

    public boolean isPause() {
        return isPause;
    }

    private boolean isPause = false;
    private boolean isComplete = false;
    private int num;
    private LeProxy mLeProxy;
    private int count = 0;
    private  boolean isContinue = false;
    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    private MassagerUseThread(String data, LeProxy mLeProxy) {
        MyLogUtil.e("线程初始化");
        this.mLeProxy = mLeProxy;
        this.data = data;
        // With empty data, split stays null and num stays 0, so sendCommandData posts nothing
        // until setData is called.
        if (!TextUtils.isEmpty(data)) {
            init();
        }
    }


    /**
     * Only the first call's data and proxy are used; later arguments are ignored. Use setData to
     * replace the data. A thread that has ended cannot be started again, so it is replaced.
     */
    public static MassagerUseThread getInstance(String data, LeProxy mLeProxy) {
        if (instance == null || instance.getState() == State.TERMINATED) {
            synchronized (MassagerUseThread.class) {
                if (instance == null || instance.getState() == State.TERMINATED) {
                    instance = new MassagerUseThread(data, mLeProxy);
                }
            }
        }
        return instance;
    }

    /**
     * Turns each decimal entry into lower-case hex padded to two digits, and counts 20-entry
     * chunks, rounding up. For example, "15,255,3" gives 0f, ff and 03 with num 1, and 45 entries
     * give num 3 (20, 20 and 5). A non-numeric entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void init() {
        split = data.split(",");
        length = split.length;
        for (int i = 0; i < length; i++) {
            int value = Integer.parseInt(split[i]);
            String s = Integer.toHexString(value);
            if (s.length() < 2) {
                s = "0" + s;
            }
            split[i] = s;
        }
        num = length / 20;
        if (length % 20 != 0) {
            num = num + 1;
        }
    }

    public void setData(String data) {
        this.data = data;
        init();
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            if (isComplete) {
                break;
            }
            try {
                synchronized (this) {
                    // The pause check happens only here, so a tick already under way still posts
                    // and decrements after onPause.
                    while (isPause) {
                        wait();
                    }
                }
                // Once time reaches 0 the loop still finishes this tick, so the last TIME event
                // carries 0 before END is posted; starting from 1200 that makes 1201 events.
                if (time <= 0) {
                    isComplete = true;
                }
                Thread.sleep(500);
                EventBusEvent event = new EventBusEvent();
                event.setCode(EventType.TYPE_MASSAGER_TIME);
                event.setData(time * 1000);
                EventBusUtil.sendStickyEvent(event);
                Thread.sleep(500);
                time--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        onEnd();
    }

    public void sendCommandData() {
        for (int i = 0; i < num; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = i * 20; j < (i + 1) * 20 ; j++) {
                if(j<=length-1){
                    stringBuilder.append(split[j]);
                }else {
                    break;
                }
            }
            EventBusEvent<String> event = new EventBusEvent<>(EventType.TYPE_MASSAGER_SEND_DATAS);
            event.setData(stringBuilder.toString());
            EventBusUtil.sendEvent(event);
            // Pauses after chunks 3, 6, 9 and so on.
            if ((i + 1) % 3 == 0) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onEnd() {
        EventBusEvent event = new EventBusEvent(EventType.TYPE_MASSAGER_END);
        EventBusUtil.sendEvent(event);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Converts the hex string to bytes and writes them to the first SM characteristic of the SM
     * primary service at address. An empty string sends nothing, though count still rises.
     */
    public void send(String address, String cate) {
        mLeProxy.setDecode(false);
        String inputStr = cate;
        count++;
        if (inputStr.length() > 0) {
            byte[] data = DataUtil.hexToByteArray(inputStr);
            mLeProxy.send(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0], data, false);
            MyLogUtil.e("线程发送指令  "+count);
        }
    }

    /**
     * With aContinue false, the countdown is reset and the thread is started; Thread.start throws
     * IllegalThreadStateException if this instance was already started. With true, only the
     * commands are resent. Either way, a helper thread sends the 0F0F000500 header, waits 50 ms,
     * and then posts the data chunks.
     */
    public synchronized void startSelf(boolean aContinue) {
        if (!aContinue) {
            if (time < MassagerUseThread.TIME) {
                time = MassagerUseThread.TIME;
            }
            super.start();
            isComplete = false;
            isPause = false;
            count = 0;
            PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", 0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(address, "0F0F000500");
                try {
                    Thread.sleep(50);
                    sendCommandData();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public synchronized void start() {
        super.start();
        if(!isAlive()){
            if (time < MassagerUseThread.TIME) {
                time = MassagerUseThread.TIME;
            }
            isComplete = false;
            isPause = false;
            count = 0;
            PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", 1);
        }else {
            sendCommandData();
        }

    }

    public void onPause() {
        isPause = true;
        // Saves the remaining time in milliseconds, the same unit the TIME events carry.
        PreferencesUtils.putLong("MASSAGER_PAUSE_TIME", time * 1000);
    }

    public synchronized void onResume() {
        isPause = false;
        // Wakes the wait in run; notify needs the monitor, hence synchronized.
        notify();
    }

    public void stopSelf() {
        // A paused loop is released first so it can reach the isComplete check and exit, which
        // posts TYPE_MASSAGER_END.
        if (isPause) {
            onResume();
        }
        isComplete = true;
        time = MassagerUseThread.TIME;
        onConnectError();
    }

    public void onConnectError(){

    }

    public  interface CallBack {
         void sendData();
     }


}
