// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry): the services of
// a connected device.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BleGattService> services) {
        this.services.addAll(services);
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
