package com.fenretro.temperaturepastelib.minterface;

import com.fenretro.temperaturepastelib.device.exception.BLEException;

/**
 * startScan may throw BLEException; results arrive through the callback it is given.
 */
public interface IDeviceface {
    /**
     * Start scanning
     * @param callback
     * @throws BLEException
     */
    void startScan(IMlinkScanCallback callback) throws BLEException;

    /**
     * End of scan
     */
    void stopScan();

    /**
     * Scan is on going
     * @return true:open、false:stop
     */
    Boolean getBluetoothScanStatus();
}
