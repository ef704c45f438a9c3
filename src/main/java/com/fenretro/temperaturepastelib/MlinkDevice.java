/*
 * Owns one Bluetooth scan at a time and the callback that reports its results. startScan clears
 * the temperature cache and starts a fresh BlueToothScan unless one is already searching. stopScan
 * ends the scan and drops the callback. pair stops any scan before asking BLEManager to connect by
 * MAC address.
 */
package com.fenretro.temperaturepastelib;

import com.fenretro.temperaturepastelib.device.TempOperation.ITempOpeCallback;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.device.bluetooth.BlueToothScan;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.device.manager.BLEManager;
import com.fenretro.temperaturepastelib.device.manager.TempManager;
import com.fenretro.temperaturepastelib.minterface.IDeviceface;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;

public class MlinkDevice implements IDeviceface {
    /**
     * Lazily created by getInstance; MlinkSDK builds its own instance through the constructor
     * instead.
     */
    private static MlinkDevice mmlinkdevice;

    private BlueToothScan mBluetoothScan;

    private IMlinkScanCallback mlinkscancallback = null;
    public static MlinkDevice getInstance()
    {
        if (mmlinkdevice == null)
        {
            mmlinkdevice = new MlinkDevice();
        }

        return mmlinkdevice;
    }

    private void clearDeviceCallback() {
        mlinkscancallback = null;
    }

    public IMlinkScanCallback getScanCallBack(){
        return mlinkscancallback;
    }

    private void release() {
        clearDeviceCallback();
    }

    @Override
    public void startScan(IMlinkScanCallback callback) throws BLEException {
        // A null callback is refused only when one was already set; a first call with null is
        // accepted and the scan starts with a null callback.
        if (callback == null && mlinkscancallback != null) {
            throw new BLEException("IMlinkScanCallback can not be null");
        }

        mlinkscancallback = callback;
        if (mBluetoothScan != null) {
            // A running scan is not restarted: the failure goes to the new callback and the old
            // scan continues.
            if (mBluetoothScan.isSearching()) {
                if (mlinkscancallback != null) {
                    mlinkscancallback.faild("bluetooth is in searching....please stop it first");
                }
                return;
            } else {
                mBluetoothScan = null;
            }
        }

        TempManager.getDefault().clear();
        // Needs MlinkSDK.init to have run, since MlinkSDK.getInstance returns null before it.
        mBluetoothScan = new BlueToothScan(MlinkSDK.getInstance().getContext(),mlinkscancallback);
        mBluetoothScan.start();
    }

    @Override
    public void stopScan() {
        if (mBluetoothScan != null) {
            mBluetoothScan.stopScan();
            mBluetoothScan = null;
        }

        release();

    }

    @Override
    public Boolean getBluetoothScanStatus() {
        Boolean bStatus = false;
        if (mBluetoothScan!=null) {
            bStatus = mBluetoothScan.isSearching();
        }

        return bStatus;
    }

    public Boolean pair(BleBluetoothDevice device, ITempOpeCallback callback) throws BLEException {

        if (callback == null) {
            throw new BLEException("ITempOpeCallback can not be null");
        }

        // Stopping the scan also clears the scan callback through release.
        stopScan();

        return BLEManager.getDefault().connect(device.getMac(),callback);
    }


}
