/*
 * Owns the shared Bluetooth link to the device: it connects through a BleWrapper, tracks a
 * connection mode, writes command payloads and fills the command queue. connect stores the
 * caller's ITempOpeCallback, which setState and the MLink result callbacks notify. On CONNECTED it
 * reports the connection, then disconnects at once and sets a flag, so the next DISCONNECTED
 * starts a new BlueToothScan instead of reporting. send pushes writes through BleDataPool with a
 * one-second pause per piece.
 */
package com.fenretro.temperaturepastelib.device.manager;

import android.app.Activity;
import android.content.Context;

import com.fenretro.temperaturepastelib.MlinkDevice;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.TempOperation.ITempOpeCallback;
import com.fenretro.temperaturepastelib.device.blewrapper.BleWrapper;
import com.fenretro.temperaturepastelib.device.bluetooth.BlueToothConnect;
import com.fenretro.temperaturepastelib.device.bluetooth.BlueToothScan;
import com.fenretro.temperaturepastelib.device.command.BleDataPool;
import com.fenretro.temperaturepastelib.device.command.MLink;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.device.obersver.DeviceManagerObersver;
import com.fenretro.temperaturepastelib.util.LogUtil;
import com.fenretro.temperaturepastelib.util.SDCardLog;

public class BLEManager extends BlueToothConnect {

    private static final String TAG = BLEManager.class.getSimpleName();
    private static BLEManager mInstance;
    public static final int DISCONNECTED = 0x00000000;
    public static final int CONNECTED = 0x00000001;
    public static final int CONNECT_ING = 0x00000002;
    /**
     * Public and written directly by connect as well as setState; disconnect treats DISCONNECTED
     * as nothing to do.
     */
    public int MODE = DISCONNECTED;

    private BleWrapper mBleWrapper;

    private ITempOpeCallback mtempopecallback = null;

    /**
     * Set once this manager has disconnected right after connecting; it decides whether the next
     * DISCONNECTED state notifies the callback or starts a scan.
     */
    private boolean bCallDisconectFalg = false;

    private BLEManager() {
    }

    public BLEManager(Context context) {
        if (mBleWrapper == null) {
            mBleWrapper = new BleWrapper((Activity) context, this);
        }
    }

    public BleWrapper getmBleWrapper() {
        return this.mBleWrapper;
    }

    /**
     * Lazily creates the shared instance from MlinkSDK's context on first call, so that context
     * must be set beforehand.
     */
    public static BLEManager getDefault() {
        if (mInstance == null) {
            mInstance = new BLEManager(MlinkSDK.getInstance().getContext());
        }
        return mInstance;
    }

    public ITempOpeCallback getTempopecallback() {
        return mtempopecallback;
    }

    public Boolean isConnect() {
        return mBleWrapper.isConnected();
    }

    /**
     * Nothing happens beyond storing the mode when no callback is registered, so states reached
     * before connect are not reported.
     */
    public void setState(int state) {
        String content;
        this.MODE = state;
        if (mtempopecallback != null) {
            if (MODE == CONNECTED) {
                mtempopecallback.connect();

                content = "connect bluetooth ok!!!";
                SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(),
                        content, SDCardLog.WDT_CONNECT_OK);

                // MODE was just set to CONNECTED, so disconnect does not take its early return and
                // tears the link down right after it was reported.
                disconnect(mtempopecallback);
                bCallDisconectFalg = true;
            } else if (MODE == DISCONNECTED) {
                if (!bCallDisconectFalg) {
                    mtempopecallback.disconnect();
                } else {
                    content = "disconnect bluetooth ok!!!";
                    SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(),
                            content, SDCardLog.WDT_DISCONNECT);

                    content = "start to scan the 7765 channel...";
                    SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(),
                            content, SDCardLog.WDT_START_SCAN);

                    // Requires MlinkDevice's scan callback to be available; the scanner is a
                    // local, so this class keeps no reference to stop it.
                    BlueToothScan mBluetoothScan = new BlueToothScan(MlinkSDK.getInstance().
                            getContext(), (MlinkDevice.getInstance()).getScanCallBack());
                    mBluetoothScan.start();
                }

                release();
            }
        }
    }

    private String currentMac;

    public Boolean connect(final String mac, ITempOpeCallback tempopecallback) {

        mtempopecallback = tempopecallback;

        // Reuse path: same address, still connected and a GATT present. It re-reports the current
        // mode and re-sends the temperature command, returning false because no new connection was
        // started.
        if (currentMac != null && mac.equals(currentMac) && isConnect() && mBleWrapper.getGatt() != null) {
            LogUtil.d(mac + " is connected !");
            setState(MODE);
            sendTempCmd();
            return false;
        }

        MODE = CONNECT_ING;

        this.currentMac = mac;

        if (mBleWrapper == null) {
            mBleWrapper = new BleWrapper((Activity) MlinkSDK.getInstance().getContext(), this);
        }
        if (!mBleWrapper.initialize()) {
            LogUtil.d("initialize BLE and get BT Manager & Adapter, cancel connect");
            return false;
        }

        LogUtil.d("开始执行连接蓝牙设备");
        mBleWrapper.connect(this.currentMac);
        LogUtil.i(TAG, "Trying to create a new connection : " + mac);
        return true;
    }


    public void disconnect(ITempOpeCallback tempopecallback) {

        if (MODE == DISCONNECTED) {
            return;
        }

        mtempopecallback = tempopecallback;

        mBleWrapper.stopMonitoringRssiValue();
        mBleWrapper.diconnect();
        mBleWrapper.close();

    }


    public void release() {
        CommandManager.getDefault().clear();
        ProcessManager.getDefault().clear();
        // Passing null removes every pending callback and message on this handler, which includes
        // CommandManager's timeout and re-check posts when they share it.
        DeviceManagerObersver.get().getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Synchronized so only one thread drains the pool at a time. If the pool already holds data,
     * mCommandData is ignored and the pending data is sent first; a null command is rejected only
     * when the pool is empty.
     */
    public synchronized void send(byte[] mCommandData) throws BLEException {

        byte[] mData;
        if (!BleDataPool.getPool().hasData()) {
            if (mCommandData == null) {
                throw new BLEException("send(byte[] message)  byte[] is null");
            }
            BleDataPool.getPool().setDataPool(mCommandData);
        }

        while (BleDataPool.getPool().hasData()) {
            mData = BleDataPool.getPool().getData();
            if (mData == null) {
                throw new BLEException("pool command is null . task is exit");
            }
            // Each piece is written and followed by a one-second sleep, so the caller's thread
            // blocks about one second per piece.
            mBleWrapper.writeDataToCharacteristic(getSelectWriteCharacteristic(), mData);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (!BleDataPool.getPool().hasData()) {
            BleDataPool.getPool().clear();
        }
    }

    /**
     * Last write outcome reported by writeCharacteristicResult (the uuid is not used);
     * CommandManager.fireTask reads it right after send returns to choose between clearing the
     * queue and starting the timeout.
     */
    private Boolean bWriteResult = false;

    public void writeCharacteristicResult(String uuid, Boolean bResult) {
        setbWriteResult(bResult);
    }

    public Boolean getWriteResult() {
        return bWriteResult;
    }

    public void setbWriteResult(Boolean bWriteResult) {
        this.bWriteResult = bWriteResult;
    }

    public void readCharacteristicResult() {
        mBleWrapper.requestCharacteristicValue(this.getmSelectReadCharacteristic());
    }

    public void sendTempCmd() {

        switch (MlinkSDK.getInstance().getDevicetype()) {
            //控温恒温贴
            case DEVICE_TYPE_TEMPERATUE:
                this.startSendCommand();
                LogUtil.d("temperature paste command sets");
                break;
            default:
                break;
        }

    }

    public void startExecuteCommand() {

        // Each case queues a single shared MLink command; addAll starts the queue if it is idle.
        // Other command types are only logged.
        switch (MlinkSDK.getInstance().getCommandtype()) {
            case READ_CURRENT_TEMP:
                LogUtil.d("read current temperature");
                CommandManager.getDefault().addAll(MLink.mCommandReadCurrTempList);
                break;
            case READ_SAVED_TEMP_REC:
                LogUtil.d("read saved temperature record");
                CommandManager.getDefault().addAll(MLink.mCommandReadSavedTempList);
                break;
            case READ_BATT:
                LogUtil.d("read battery");
                CommandManager.getDefault().addAll(MLink.mCommandReadBattList);
                break;
            default:
                LogUtil.d("command can not be supported");
                break;
        }
    }

    public void startSendCommand() {

        // Writes a zero-length payload straight to the characteristic, bypassing CommandManager,
        // the data pool and the pause in send; nothing is written until a write characteristic has
        // been selected.
        if (getSelectWriteCharacteristic() == null) {
            return;
        }
        switch (MlinkSDK.getInstance().getCommandtype()) {
            case READ_CURRENT_TEMP:
                LogUtil.d("read current temperature");
                mBleWrapper.writeDataToCharacteristic(getSelectWriteCharacteristic(), new byte[]{});
                break;
            case READ_SAVED_TEMP_REC:
                LogUtil.d("read saved temperature record");
                mBleWrapper.writeDataToCharacteristic(getSelectWriteCharacteristic(), new byte[]{});
                break;
            case READ_BATT:
                LogUtil.d("read battery");
                mBleWrapper.writeDataToCharacteristic(getSelectWriteCharacteristic(), new byte[]{});
                break;
            default:
                LogUtil.d("command can not be supported");
                break;
        }
    }
}
