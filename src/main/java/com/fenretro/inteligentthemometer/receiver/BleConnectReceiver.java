/*
 * Process-wide receiver that hands each Bluetooth link broadcast it gets to whichever massager
 * presenter was set last.
 */
package com.fenretro.inteligentthemometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenretro.inteligentthemometer.ui.massager.MassagerContract;

/**
 * 按摩仪蓝牙连接广播 (LeProxy.makeFilter()), 转给当前的按摩仪 presenter
 */
public class BleConnectReceiver extends BroadcastReceiver {

    private static BleConnectReceiver instance;
    private MassagerContract.Presenter mPresenter;

    public static synchronized BleConnectReceiver getInstance() {
        if (instance == null) {
            instance = new BleConnectReceiver();
        }
        return instance;
    }

    /**
     * Holds a strong reference until it is replaced; passing null stops forwarding.
     */
    public void setPresent(MassagerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while no presenter is set are dropped.
        if (mPresenter != null) {
            mPresenter.onBlueToothConnect(intent);
        }
    }
}
