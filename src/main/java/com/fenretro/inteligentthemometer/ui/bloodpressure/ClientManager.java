/*
 * Keeps a single BluetoothKit client for the whole process. init creates it once, and getClient
 * returns it, or null before init has run.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * Holds the one BluetoothKit client of the app.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static void init(Context context) {
        // Double-checked, so later calls skip the lock and concurrent first calls create only one
        // client.
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    // Built from the application context, so the client does not keep the caller's
                    // Activity alive.
                    mClient = new BluetoothClient(context.getApplicationContext());
                }
            }
        }
    }

    public static BluetoothClient getClient() {
        return mClient;
    }
}
