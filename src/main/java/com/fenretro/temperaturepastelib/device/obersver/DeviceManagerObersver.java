/*
 * Routes Bluetooth events onto BLEManager and ProcessManager. Events arrive as Messages carrying
 * the codes below and are posted to the shared main-looper Handler, so the resulting calls run on
 * the main thread. Incoming data is parsed with the current-temperature command forced in first,
 * and write results carry their description and flag in the message Bundle. A list of
 * IDeviceManager watchers is kept alongside and managed through add and remove.
 */
package com.fenretro.temperaturepastelib.device.obersver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenretro.temperaturepastelib.device.command.MLink;
import com.fenretro.temperaturepastelib.device.manager.BLEManager;
import com.fenretro.temperaturepastelib.device.manager.ProcessManager;
import com.fenretro.temperaturepastelib.minterface.IDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerObersver {
    /**
     * Values of Message.what that handleMessage switches on; any other value is ignored.
     */
    public static final int BLUETOOTH_DISCONNECT = 0x00;
    public static final int BLUETOOTH_CONNECT = 0x01;
    public static final int BLUETOOTH_SENDORDER = 0x02;
    public static final int BLUETOOTH_PROCESS_DATA = 0x03;
    public static final int BLUETOOTH_WRITE_SUCCESS = 0x04;
    public static final int BLUETOOTH_WRITE_FAIL = 0x05;
    public static final int BLUETOOTH_REQUEST_CHAR_VAL = 0x06;
    private static DeviceManagerObersver obersver = new DeviceManagerObersver();
    private List<IDeviceManager> managers = new ArrayList<>();

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Bound to the main looper, so messages sent from Bluetooth callback threads are handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String description_true, description_false;
            switch (msg.what) {
                case BLUETOOTH_DISCONNECT:
                    BLEManager.getDefault().setState(0);
                    break;
                case BLUETOOTH_CONNECT:
                    BLEManager.getDefault().setState(1);
                    break;
                case BLUETOOTH_SENDORDER:
                    BLEManager.getDefault().sendTempCmd();
                    break;
                case BLUETOOTH_PROCESS_DATA:
                    // Set before every parse, so ProcessManager never falls back to its
                    // missing-parser failure here, whatever command was stored last.
                    ProcessManager.getDefault().setCommandMessage(MLink.ReadCurrentTempCommand);
                    byte[] rawValue = msg.getData().getByteArray("rawValue");
                    String strtimestamp = msg.getData().getString("timestamp");
                    ProcessManager.getDefault().process(rawValue, strtimestamp);
                    break;
                case BLUETOOTH_WRITE_SUCCESS:
                    description_true = msg.getData().getString("description");
                    Boolean bResult_true = msg.getData().getBoolean("success");
                    BLEManager.getDefault().writeCharacteristicResult(description_true, bResult_true);
                    break;
                case BLUETOOTH_WRITE_FAIL:
                    description_false = msg.getData().getString("description");
                    // Bundle.getBoolean returns false when the key is absent, so the result passed
                    // on is false unless a sender stored true under this key.
                    Boolean bResult_false = msg.getData().getBoolean("false");
                    BLEManager.getDefault().writeCharacteristicResult(description_false, bResult_false);
                    break;

                case BLUETOOTH_REQUEST_CHAR_VAL:
                    BLEManager.getDefault().readCharacteristicResult();
                    break;
                default:
                    break;
            }
        }
    };

    public static DeviceManagerObersver get() {
        return obersver;
    }

    /**
     * adder watcher
     *
     * @param manager
     */
    public void add(IDeviceManager manager) {
        // Duplicates are allowed; the same watcher added twice stays listed twice.
        managers.add(manager);
    }

    /**
     * remove watcher
     *
     * @param manager
     */
    public void remove(IDeviceManager manager) {
        // List.remove drops only the first matching entry, so a watcher added twice needs two
        // removes.
        if (managers.contains(manager)) {
            managers.remove(manager);
        }
    }
}
