/*
 * Implements the BLE wrapper's UI callbacks to locate the temperature paste service and pick its
 * TX (write) and RX (notify) characteristics. It relays BLE events to the device manager's handler
 * as Message codes: 1 connected, 0 disconnected, 2 write characteristic ready, 3 new value with
 * raw bytes and timestamp, 4 write succeeded, 5 write failed. uiAvailableServices asks the wrapper
 * for the characteristics of the matching service. uiCharacteristicForService then sorts a
 * service's characteristics into TX and RX and passes each to uiCharacteristicsDetails. Before
 * each such call it sets the static mCharacteristicCurrentStatus, which uiCharacteristicsDetails
 * reads to decide how to treat the characteristic.
 */
package com.fenretro.temperaturepastelib.device.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Message;

import com.fenretro.temperaturepastelib.device.blewrapper.BleDefinedUUIDs;
import com.fenretro.temperaturepastelib.device.blewrapper.BleWrapperUiCallbacks;
import com.fenretro.temperaturepastelib.device.manager.BLEManager;
import com.fenretro.temperaturepastelib.device.obersver.DeviceManagerObersver;
import com.fenretro.temperaturepastelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * user's action after connect peripheral device.PeripheralListener
 */
public class BlueToothConnect implements BleWrapperUiCallbacks {

    private final static String TAG = BlueToothConnect.class.getSimpleName();

    /**
     * Compared with the service UUID after lowercasing, so this constant must stay lowercase to
     * match.
     */
    public final static String TEMP_PASTE_SERVICE_UUID = "00007764-0000-1000-8000-00805f9b34fb";
    /**
     * These are matched against the 16-bit short form when the characteristic UUID is on the
     * Bluetooth base UUID, and otherwise against the last four characters of the UUID string.
     * For example, 00005610-0000-1000-8000-00805f9b34fb matches TX.
     */
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";
    /**
     * Four hex digits compared against the short form or the tail of a characteristic UUID, as
     * described above.
     */
    public final static String TEMP_PASTE_CHARACTERISTICES_RX = "5611";// receive data
    public final static String TEMP_PASTE_CHARACTERISTICES_TX = "5610";
    // default value for characteristicCurrentStatus
    private static final String CHARCTERISTIC_STATUS_RX = "RX";
    private static final String CHARCTERISTIC_STATUS_TX = "TX";
    /**
     * Static, so every instance shares it. It holds one of the two constants, which makes the
     * reference comparisons with == in uiCharacteristicsDetails hold. It is set right before each
     * uiCharacteristicsDetails call from uiCharacteristicForService.
     */
    private static String mCharacteristicCurrentStatus;// indicate the characteristic
    // that has been operated
    // recently
    private ArrayList<BluetoothGattService> mBTServices = new ArrayList<>();
    // get read characteristic/write characteristic/notify characteristic
    private BluetoothGattCharacteristic mSelectReadCharacteristic = null;
    private BluetoothGattCharacteristic mSelectWriteCharacteristic = null;
    private BluetoothGattCharacteristic mSelectNotifyCharacteristic = null;

    // requests the read characteristic value again every 800 ms
    Runnable circlerequest = new Runnable() {
        @Override
        public void run() {
            // Asks the wrapper to read the selected read characteristic's value.
            BLEManager.getDefault().getmBleWrapper().requestCharacteristicValue(mSelectReadCharacteristic);
            // Reposting itself through the same handler keeps the request repeating every 800 ms
            // once it is first posted.
            DeviceManagerObersver.get().getHandler().postDelayed(circlerequest, 800);
        }
    };

    @Override
    public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Scan results are not handled by this class.
        return;
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {

        LogUtil.d(TAG, "device connected");
        // Code 1 tells the device manager's handler the link is up. The message carries no data.
        Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
        msg.what = 1;
        msg.sendToTarget();
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.d(TAG, "device disconnected");

        Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
        // Code 0 reports the disconnect, with no payload.
        msg.what = 0;
        msg.sendToTarget();

    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device,
                                    List<BluetoothGattService> services) {
        LogUtil.d(TAG, "available services");

        // Cleared on each discovery so services from an earlier round are not kept. The contains
        // check then skips duplicate entries in the same list.
        mBTServices.clear();

        for (BluetoothGattService service : services) {

            if (!mBTServices.contains(service)) {
                mBTServices.add(service);
                // get the service of temp paste
                String uuidString = service.getUuid().toString()
                        .toLowerCase(Locale.getDefault());
                LogUtil.d(TAG, "services uuid: " + uuidString);
                // Characteristics are requested from the wrapper only for the temperature paste
                // service. Other services are logged and otherwise ignored.
                if (uuidString.equals(TEMP_PASTE_SERVICE_UUID)) {
                    LogUtil.d(TAG, "temp paste service uuid: " + uuidString);
                    BLEManager.getDefault().getmBleWrapper().getCharacteristicsForService(service);
                }
            }

        }
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt,
                                           BluetoothDevice device, BluetoothGattService service,
                                           List<BluetoothGattCharacteristic> chars) {
        LogUtil.d(TAG, "characteristic for service");
        String serviceuuid = service.getUuid().toString().toLowerCase(Locale.getDefault());
        LogUtil.d(TAG, "service_uuid: " + serviceuuid);
        for (BluetoothGattCharacteristic ch : chars) {
            String characteristicuuid = ch.getUuid().toString().toLowerCase(Locale.getDefault());
            LogUtil.d(TAG, "characteristic_uuid: " + characteristicuuid);
            // Both branches yield four hex characters. A base UUID gives its short form from
            // characters 4 to 7, and any other UUID gives its last four characters.
            String strTX = characteristicuuid.endsWith(BASE_UUID_SUFFIX)
                    ? characteristicuuid.substring(4, 8)
                    : characteristicuuid.substring(
                    characteristicuuid.length() - 4,
                    characteristicuuid.length());
            if (TEMP_PASTE_CHARACTERISTICES_TX.equals(strTX)) {
                LogUtil.d(TAG, "temp paste characteristics tx uuid: ");
                LogUtil.d(TAG, characteristicuuid);
                // Set immediately before the call so uiCharacteristicsDetails treats this
                // characteristic as TX.
                mCharacteristicCurrentStatus = CHARCTERISTIC_STATUS_TX;
                uiCharacteristicsDetails(gatt, device, service, ch);
            }
        }

        // This second pass runs after every TX match has been handled. So the write characteristic
        // is chosen and code 2 is sent before notifications are enabled, whatever the order of
        // chars.
        for (BluetoothGattCharacteristic ch : chars) {
            String characteristicuuid = ch.getUuid().toString().toLowerCase(Locale.getDefault());
            LogUtil.d(TAG, "characteristic_uuid: " + characteristicuuid);
            String strRX = characteristicuuid.endsWith(BASE_UUID_SUFFIX)
                    ? characteristicuuid.substring(4, 8)
                    : characteristicuuid.substring(characteristicuuid.length() - 4,
                    characteristicuuid.length());
            if (TEMP_PASTE_CHARACTERISTICES_RX.equals(strRX)) {
                LogUtil.d(TAG, "temp paste characteristics rx uuid: ");
                LogUtil.d(TAG, characteristicuuid);
                // Marks the characteristic as RX for the call that follows.
                mCharacteristicCurrentStatus = CHARCTERISTIC_STATUS_RX;
                uiCharacteristicsDetails(gatt, device, service, ch);
            }
        }

    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt,
                                         BluetoothDevice device, BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic) {

        LogUtil.d(TAG, "characteristics details");
        // The value format is used only for the debug log line below.
        int type = BLEManager.getDefault().getmBleWrapper().getValueFormat(characteristic);
        LogUtil.d(TAG, "data type: " + BleDefinedUUIDs.BleNamesResolver.resolveValueTypeDescription(type));
        int properties = characteristic.getProperties();

        // for debug purposes: show characteristic properties in a readable form
        String strProperies = String.format("0x%04X [ ", properties);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            strProperies += "read ";
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            strProperies += "write ";
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            strProperies += "notify ";
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            strProperies += "indicate ";
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            strProperies += "write_no_response ";
        }
        strProperies += "]";
        // Example: properties 0x0012 (read plus notify) log as 0x0012 [ read notify ].
        LogUtil.d(TAG, "properties: " + strProperies);

        // check whether it is a write or notify characteristic and store it for
        // further operations
        // the assumption is made, that a write or notify is only supported by
        // one characteristic
        if (((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
                && (mCharacteristicCurrentStatus == CHARCTERISTIC_STATUS_TX)) {
            // set this as the current place to write
            mSelectWriteCharacteristic = characteristic;

            // Code 2 tells the handler a writable TX characteristic is stored. Each writable TX
            // match sends one message and replaces the stored characteristic, so several matches
            // send several messages and the last one wins.
            Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
            msg.what = 2;
            msg.sendToTarget();

        }

        if (((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                && (mCharacteristicCurrentStatus == CHARCTERISTIC_STATUS_RX)) {
        }

        // Notifications are enabled only on an RX characteristic that advertises notify. TX
        // characteristics never get notifications turned on here.
        if (((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                && (mCharacteristicCurrentStatus == CHARCTERISTIC_STATUS_RX)) {
            // enable notifications for the receiving characteristic
            BLEManager.getDefault().getmBleWrapper().setNotificationForCharacteristic(characteristic,
                    true);
        }

    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt,
                                            BluetoothDevice device, BluetoothGattService service,
                                            BluetoothGattCharacteristic ch, String strValue,
                                            int intValue, byte[] rawValue, String timestamp) {

        // Null characteristics and null or empty payloads are dropped without a message.
        if (ch != null && rawValue != null
                && rawValue.length > 0) {
            Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
            // Code 3 carries the bytes under rawValue and the timestamp string under timestamp.
            msg.what = 3;

            Bundle data = new Bundle();
            data.putByteArray("rawValue", rawValue);
            data.putString("timestamp", timestamp);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service, BluetoothGattCharacteristic ch) {
        // Notification events are not forwarded. Received values arrive through
        // uiNewValueForCharacteristic instead.
        return;
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic ch, String description) {

        Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
        // Code 4 reports a completed write. Its Bundle holds success set to true and the wrapper's
        // description.
        msg.what = 4;

        Bundle data = new Bundle();
        data.putBoolean("success", true);
        data.putString("description", description);
        msg.setData(data);
        msg.sendToTarget();

    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device,
                              BluetoothGattService service, BluetoothGattCharacteristic ch,
                              String description) {
        Message msg = DeviceManagerObersver.get().getHandler().obtainMessage();
        // Code 5 reports a failed write. Its Bundle uses the key fail rather than success, so
        // receivers must read fail here, along with description.
        msg.what = 5;
        Bundle data = new Bundle();
        data.putBoolean("fail", false);
        data.putString("description", description);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device,
                                   int rssi) {

    }

    /**
     * give access to the characteristic that was chosen for writing
     */
    public BluetoothGattCharacteristic getSelectWriteCharacteristic() {
        // Null until a writable TX characteristic has been seen in uiCharacteristicsDetails.
        return mSelectWriteCharacteristic;
    }

    public BluetoothGattCharacteristic getmSelectReadCharacteristic() {
        return mSelectReadCharacteristic;
    }

    public BluetoothGattCharacteristic getmSelectNotifyCharacteristic() {
        return mSelectNotifyCharacteristic;
    }

}
