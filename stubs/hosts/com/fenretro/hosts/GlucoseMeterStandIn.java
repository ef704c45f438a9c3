/*
 * Stand-in for the Bioland blood glucose meter ("Bioland-BGM"), a BLE peripheral behind the
 * com.ble.ble.BleService stand-in (plug it in with BleAir.plugIn, make it seen by a scan with
 * BleAir.advertise); the frames common to Bioland meters are in BiolandMeterStandIn. Its own:
 *   cmd 00 (info)    -> 55 0A 00 02 01 00 01 00 00
 *   cmd 03 (result)  -> 55 0C 03 + 6 time bytes (yy MM dd HH mm ss) + mg/dL low byte + mg/dL high byte,
 *                       the reading given by the test (measure(mgPerDl)), taken once;
 *                       with an error set (failWith), or no reading given, 55 05 EE code instead
 */
package com.fenretro.hosts;

public class GlucoseMeterStandIn extends BiolandMeterStandIn {
    private int reading = -1;

    public GlucoseMeterStandIn(String address) {
        super("Bioland-BGM", address, 0x02, 0x01, 0x00, 0x01, 0x00, 0x00);
    }

    /** The next reading the meter reports, in mg/dL (as the meter sends it; 108 mg/dL = 6.0 mmol/L). */
    public synchronized void measure(int mgPerDl) {
        reading = mgPerDl;
        errorCode = -1;
    }

    @Override
    protected void onCommand(int cmd) {
        if (cmd == 0x03) {
            sendResult();
        }
    }

    private synchronized void sendResult() {
        if (replyError(reading < 0)) {
            return;
        }
        replyNow(0x03, reading & 0xFF, (reading >> 8) & 0xFF);
        reading = -1;
    }
}
