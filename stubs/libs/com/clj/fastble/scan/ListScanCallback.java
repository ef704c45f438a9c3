// Stand-in for FastBle (com.clj.fastble, not served by any registry): a timed LE scan that reports
// each new device and, at the end, all of them.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.clj.fastble.data.ScanResult;

import java.util.ArrayList;
import java.util.List;

public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {
    private final long timeoutMillis;
    private final List<ScanResult> results = new ArrayList<>();

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        for (ScanResult r : results) {
            if (r.getDevice().equals(device)) {
                return;
            }
        }
        ScanResult result = new ScanResult(device, rssi, scanRecord);
        results.add(result);
        onScanning(result);
    }

    /** called by BleManager when the time is up */
    public void notifyScanComplete() {
        onScanComplete(results.toArray(new ScanResult[results.size()]));
    }

    public abstract void onScanning(ScanResult result);

    public abstract void onScanComplete(ScanResult[] results);
}
