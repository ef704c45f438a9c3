/*
 * A started and bound Android service that scans for a BLE thermometer, connects to it over GATT,
 * and relays everything that happens as local broadcasts whose action and extra key are the same
 * string. Clients bind through LocalBinder, call startLeScan, then connect with an address taken
 * from a DEVICE_SCAN broadcast. Connecting triggers service discovery, which picks the write
 * characteristic and enables notifications on the second characteristic. A shared Handler holds
 * the 15-second scan and connect timeouts, so clearing it cancels whichever is pending. sendComm
 * pushes a list of hex commands one at a time, each write sent from the previous write's callback.
 */
package com.fenretro.inteligentthemometer.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ble.api.DataUtil;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyBleService extends Service {

    private BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattCallback gattCallback;
    private BluetoothGattCharacteristic mCharacteristic;
    private Context mContext;
    /**
     * Holds both timeout runnables; every removeCallbacksAndMessages(null) on it cancels the scan
     * and connect timeouts together.
     */
    private Handler mHandler = new Handler();
    private Runnable scanRunnable;
    private Runnable connectRunnable;
    private String address;

    /**
     * Service UUID used to filter the scan and to look up both characteristics; writeUuid is the
     * characteristic that send writes to, charUuid the one whose notifications are enabled.
     */
    private UUID serUUID = UUID.fromString("0000feea-0000-1000-8000-00805f9b33fb");
    private UUID charUuid = UUID.fromString("d44bc439-abfd-45a2-b575-925416129801");
    private UUID writeUuid = UUID.fromString("d44bc439-abfd-45a2-b575-925416129800");

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate(){
        super.onCreate();
        mContext = this;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        gattCallback = new MyGattCallback();
        // Any advertiser whose name contains "IM07" cancels the scan timeout and is broadcast, but
        // the scan itself keeps running until connect stops it; the same device may therefore be
        // reported more than once.
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                MyLogUtil.e("scan   ", "名称："+device.getName()
                        +"          address:"+device.getAddress()+"   rssi: "+rssi);
                if(device.getName() != null && device.getName().contains("IM07")){
                    mHandler.removeCallbacksAndMessages(null);
                    searchDevice(device);
                }
            }
        };
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogUtil.e( "扫描结束");
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent();
                intent.setAction("SCAN_FAIL");
                intent.putExtra("SCAN_FAIL","扫描超时");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        };
        // Fires only if no STATE_CONNECTED arrives within 15 s of the latest connect call;
        // clearing isRepeat stops later disconnect events from retrying.
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogUtil.e("连接超时");
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent();
                intent.setAction("CONNECT_FAIL");
                intent.putExtra("CONNECT_FAIL","连接超时");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                isRepeat = false;
                connRepeat = 0;
            }
        };
        initData();
    }

    private List<String> datas = new ArrayList<>();

    /**
     * Seeds 100 default hex commands ending in a two-digit counter, e.g. i=5 gives "...FF05" and
     * i=42 gives "...FF42"; sendComm replaces them.
     */
    private void initData(){
        for(int i=0;i<100;i++){
            datas.add("000000000000FF00FF00FF00FF00FF00FF00FF" + (i <= 9 ? ("0" + i) : i));
        }
    }

    private void searchDevice(BluetoothDevice device){
        Intent intent = new Intent();
        intent.setAction("DEVICE_SCAN");
        intent.putExtra("DEVICE_SCAN",device);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void updateBroadcast(String tag,String bytes){
        MyLogUtil.e("发送通知--"+bytes);
        Intent intent = new Intent();
        intent.setAction(tag);
        intent.putExtra(tag,bytes);
        //发送广播
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Only schedules the scan timeout; the scan itself is started by startLeScan.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startScan(){
        MyLogUtil.e("扫描开始");
        mHandler.postDelayed(scanRunnable,15000);
    }
    private BluetoothAdapter.LeScanCallback leScanCallback;

    public void startLeScan(){
        MyLogUtil.e( "扫描开始");
        updateBroadcast("START_SCAN","");
        mHandler.postDelayed(scanRunnable,15000);
        // Filtering by serUUID means only devices advertising that service reach leScanCallback.
        bluetoothAdapter.startLeScan(new UUID[]{serUUID},leScanCallback);
    }

    private int index = 0;
    private boolean isRepeat = false;
    private int discoverRepeat = 0;

    /**
     * Resets the batch index and discovery retries and arms a fresh 15 s timeout on every call,
     * including the internal retries from onConnectionStateChange; connRepeat is not reset here,
     * so retries are counted across calls.
     */
    public void connect(String address,boolean auto) {
        index = 0;
        isRepeat = true;
        discoverRepeat = 0;
        this.address = address;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(connectRunnable,15000);

        bluetoothAdapter.stopLeScan(leScanCallback);
        bluetoothAdapter.cancelDiscovery();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(mContext,auto,gattCallback);
    }
    public void connect(String address){
        connect(address,false);
    }

    /**
     * Returns false until onServicesDiscovered has set mCharacteristic.
     */
    public boolean send(byte[] data) {
        if (mCharacteristic == null || mBluetoothGatt == null) return false;
        mCharacteristic.setValue(data);
        return mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    private long startTime;
    private boolean isSendComm = false;
    private int commIndex = 1;

    /**
     * Starts a write chain: the first command is written here and index=1 tells
     * onCharacteristicWrite which one to send next. commIndex is post-incremented, so the first
     * batch logs 1 but its BLE_TIME message reports 2.
     */
    public boolean sendComm(List<String> comms) {
        MyLogUtil.e("初始化---" + (commIndex++));
        startTime = System.currentTimeMillis();
        isSendComm = true;
        datas.clear();
        datas.addAll(comms);
        index = 1;
        return this.send(datas.get(0));
    }

    public boolean send(String data) {
        if (mCharacteristic == null) return false;
        // Spaces are stripped before hex conversion, so "01 02" becomes "0102".
        String inputStr = data.replace(" ", "");
        mCharacteristic.setValue(DataUtil.hexToByteArray(inputStr));
        return mBluetoothGatt == null ? false : mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    /**
     * The address argument is ignored; the GATT is closed and cleared later, in the disconnect
     * branch of onConnectionStateChange.
     */
    public void disconnect(String address){
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();

    }

    /**
     * Finds the marker inside the hex text of the advertisement, takes the 32 characters starting
     * there, splits on spaces and turns each base-16 token into one char.
     */
    private String getDeviceName(byte[] scanRecord){
        String hexRecord = DataUtil.byteArrayToHex(scanRecord);
        int index = hexRecord.indexOf("49 4D 30 37");
        String substring = hexRecord.substring(index, index + 32);
        Log.e("截取",substring);
        StringBuilder sb = new StringBuilder();
        String[] split = substring.split(" ");
        for(int i=0;i<split.length;i++){
            sb.append(String.valueOf((char)Integer.parseInt(split[i],16)));
        }
        Log.e("名称",sb.toString() + "");
        return sb.toString();
    }

    private int connRepeat = 0;

    class MyGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            MyLogUtil.e("连接状态", "status " + status + "       newState " + newState);
            // isRepeat is cleared on success so that a later drop goes to the close branch instead
            // of reconnecting.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connRepeat = 0;
                isConnect = true;
                isRepeat = false;
                mHandler.removeCallbacksAndMessages(null);
                updateBroadcast("CONNECT_SUCCESS",address);
                MyLogUtil.e("连接成功      "+mBluetoothGatt.discoverServices());
            } else {
                // Retries happen only while a connect call is still in progress (isRepeat) and at
                // most three times: connRepeat goes 0→1→2→3, and the fourth failure falls through
                // to CONNECT_FAIL.
                if (isRepeat && !isConnect && connRepeat<3) {
                    MyLogUtil.e("myble连接"+connRepeat+"次");
                    connRepeat++;
                    // The failed GATT is closed before connect opens a new one, so old client
                    // handles are not left open.
                    gatt.close();
                    connect(address);
                } else {
                    connRepeat =0;
                    MyLogUtil.e("myble断开连接");
                    updateBroadcast("CONNECT_FAIL","连接断开");
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                isConnect = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            MyLogUtil.e("onServicesDiscovered :status--> " + status);
            // Service discovery must finish before getService can return the service, so the
            // characteristic lookup and notification setup live here.
            if (status == gatt.GATT_SUCCESS) {
                isConnect = true;
                if(Build.VERSION.SDK_INT>=23 && mBluetoothGatt!=null){
                    mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }
                mCharacteristic = gatt.getService(serUUID).getCharacteristic(writeUuid);
                updateBroadcast("GATT_SERVICE_DISCOVERED","服务发现成功");
                MyLogUtil.e( "服务发现成功");
                enableNotification(serUUID, charUuid);
            } else {
                // A failed discovery is retried up to three times per connect call, since connect
                // resets discoverRepeat.
                if (discoverRepeat < 3) {
                    discoverRepeat++;
                    mBluetoothGatt.discoverServices();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            MyLogUtil.e("onCharacteristicWrite   " +
                    "   " + gatt.getDevice().getAddress() +
                    "    " +
                    isSendComm +
                    "      \r\n   [  " +
                    DataUtil.byteArrayToHex(characteristic.getValue()) +
                    " ]");
            updateBroadcast("BLE_WRITE",DataUtil.byteArrayToHex(characteristic.getValue()));
            // Sending the next command only after the previous write completes keeps one GATT
            // write in flight. With three commands: sendComm writes 0; the callbacks then write 1
            // and 2, and the third callback sees index==3 and reports the elapsed time.
            if (isSendComm && index < datas.size()) {
                send(datas.get(index));
                index++;
            } else if (isSendComm && index == datas.size()) {
                isSendComm = false;
                String msg="耗时"+(System.currentTimeMillis()-startTime)/1000.0+"s     次数"+commIndex;
                updateBroadcast("BLE_TIME",msg);
                Log.e("-----",msg);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Any incoming notification also marks the link as connected.
            isConnect = true;
            MyLogUtil.e( "onCharacteristicChanged     " +
                    " " + gatt.getDevice().getAddress()+
                    "     \r\n    [ " +
                    DataUtil.byteArrayToHex(characteristic.getValue()) +
                    " ]");
            updateBroadcast("BLE_NOTIFY",DataUtil.byteArrayToHex(characteristic.getValue()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * Needs a live mBluetoothGatt whose services include serUuid. setCharacteristicNotification
     * only enables local delivery; writing the Client Characteristic Configuration descriptor asks
     * the device to send notifications. The result is true only if both steps succeed when the
     * descriptor exists.
     */
    public boolean enableNotification(UUID serUuid, UUID charUuid) {
        BluetoothGattService service = mBluetoothGatt.getService(serUuid);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
        boolean aBoolean = mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            aBoolean = aBoolean && mBluetoothGatt.writeDescriptor(descriptor);
        }
        MyLogUtil.e("enableNotification", "        " + aBoolean);
        return aBoolean;
    }

    /**
     * Lets clients in the same process get the service instance directly to call connect, send and
     * sendComm.
     */
    public class LocalBinder extends Binder {
        public MyBleService getService() {
            return MyBleService.this;
        }
    }

    /**
     * Set true on connection, on successful discovery and on each notification; cleared on any
     * state other than connected.
     */
    private boolean isConnect = false;
    public boolean isConnect(){
        return isConnect;
    }
}
