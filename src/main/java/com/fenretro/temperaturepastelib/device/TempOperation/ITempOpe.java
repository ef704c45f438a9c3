package com.fenretro.temperaturepastelib.device.TempOperation;

import com.fenretro.temperaturepastelib.db.WdtHistoryRec;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;

import java.util.List;

/**
 * temperature paste operating interface
 */
public interface ITempOpe {
    /**
     * scan peripheral device
     *
     * @param scanCallback
     */
    public void startScanBluetooth(IMlinkScanCallback scanCallback);

    /**
     * The return type is boxed, so a caller that unboxes it must be ready for null.
     */
    public Boolean getScanStatus();

    /**
     * Device name used to pick out which scanned peripherals count.
     */
    public int specifyDeviceName(String deviceName);

    /**
     * stop scan peripheral device
     */
    public void stopScanBluetooth();

    /**
     * read current temperature
     *
     * @param deviceObj pare device for interacting
     */
    public String getCurrentTemp(BleBluetoothDevice deviceObj);

    /**
     * read saved temperature record
     */
    public List<WdtHistoryRec> readSavedTempRec(BleBluetoothDevice deviceObj, String recIndex);

    /**
     * read battery state
     */
    public String readBatt(BleBluetoothDevice deviceObj);
}
