/*
 * Stand-in for the Bioland blood pressure meter ("Bioland-BPM"), a BLE peripheral behind the
 * com.ble.ble.BleService stand-in (plug it in with BleAir.plugIn); the frames common to Bioland meters are
 * in BiolandMeterStandIn. Its own:
 *   cmd 00 (info)    -> 55 0A 00 01 02 00 01 00 00
 *   cmd 01 (start)   -> per live cuff pressure 55 08 02 00 00 hi lo; then the result
 *                       55 0E 03 + 6 time bytes + sysHi sysLo dia heart  (readings given by the test: measure(...));
 *                       with an error set (failWith), or no reading given, 55 05 EE code instead
 */
package com.fenretro.hosts;

public class BpMeterStandIn extends BiolandMeterStandIn {
    private int[] reading;
    private int[] live = new int[0];

    public BpMeterStandIn(String address) {
        super("Bioland-BPM", address, 0x01, 0x02, 0x00, 0x01, 0x00, 0x00);
    }

    /** The next measurement: the cuff pressures shown while it runs, then systolic, diastolic and heart rate. */
    public synchronized void measure(int systolic, int diastolic, int heartRate, int... livePressures) {
        reading = new int[]{systolic, diastolic, heartRate};
        live = livePressures.clone();
        errorCode = -1;
    }

    @Override
    protected void onCommand(int cmd) {
        if (cmd == 0x01) {
            startMeasurement();
        }
    }

    private synchronized void startMeasurement() {
        if (replyError(reading == null)) {
            return;
        }
        for (int p : live) {
            reply(0x02, 0x00, 0x00, (p >> 8) & 0xFF, p & 0xFF);
        }
        replyNow(0x03, (reading[0] >> 8) & 0xFF, reading[0] & 0xFF, reading[1] & 0xFF, reading[2] & 0xFF);
        reading = null;
    }
}
