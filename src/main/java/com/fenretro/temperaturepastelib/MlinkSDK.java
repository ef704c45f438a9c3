/*
 * Public entry point of the temperature SDK. init checks for BLE support and stores the single
 * instance, and chained setters pick the device type, debug flag and callback. Scan calls are
 * forwarded to a lazily created MlinkDevice. Current temperature, battery and saved records are
 * read from static managers keyed by device name, and a current or battery reading is consumed by
 * being reset to "FF" after each non-"FF" read. faild, alert and toast may be called from any
 * thread and are replayed on the main thread to the registered callback.
 */
package com.fenretro.temperaturepastelib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenretro.temperaturepastelib.config.SDKConfig;
import com.fenretro.temperaturepastelib.db.WdtHistoryRec;
import com.fenretro.temperaturepastelib.device.TempOperation.ITempOpe;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;
import com.fenretro.temperaturepastelib.minterface.IMlinkSdkCallback;
import com.fenretro.temperaturepastelib.util.BroadcastDataManager;
import com.fenretro.temperaturepastelib.util.BroadcastManager;
import com.fenretro.temperaturepastelib.wdt.BatteryVolManager;
import com.fenretro.temperaturepastelib.wdt.CurrentTempManager;

import java.util.ArrayList;
import java.util.List;

public class MlinkSDK implements IMlinkSdkCallback,ITempOpe {

    /**
     * Set only by init; getInstance returns null until init has run, and each init call replaces
     * it.
     */
    private static MlinkSDK mlinksdk;
    private Context mContext;


    //Device Category
    public enum  DeviceType {
        DEVICE_TYPE_TEMPERATUE
    }

    //Operate Type
    public enum  CommandType {
        READ_CURRENT_TEMP
        ,READ_SAVED_TEMP_REC
        ,READ_BATT
    }

    /**
     * Filled by setDeviceType; stays null until a type is chosen.
     */
    public String SERVICE_UUID;     //GATT - service uuid

    /**
     * Created on first use by the scan methods through createDevice, not by init.
     */
    private MlinkDevice mMlinkDevice;
    public DeviceType getDevicetype() {
        return devicetype;
    }

    private DeviceType devicetype;  //Current Device type

    private CommandType commandtype; //Current Command type

    private IMlinkSdkCallback mlinksdkcallback;   //All operate callback interface

    /**
     * Stored by startScanBluetooth; the same callback is also handed to the device.
     */
    private IMlinkScanCallback mcallback;   //Scanning callback interface

    public final static int MESSAGE_FAILD = 0;
    public final static int MESSAGE_ALERT = 1;
    public final static int MESSAGE_TOAST = 2;

    private MlinkSDK(Context context) {
        mContext = context;
    }

    public static MlinkSDK getInstance(){
        return mlinksdk;
    }

    /**
     * Bound to the main looper, so the registered callback always runs on the UI thread, whatever
     * thread posted the message.
     */
    private Handler mlinkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The callback is read at delivery time, so a callback set after posting receives the
            // message if it is non-null.
            switch (msg.what) {
                case MESSAGE_FAILD:
                    if (mlinksdkcallback!=null)
                        mlinksdkcallback.faild(msg.arg1,msg.obj);
                    break;
                case MESSAGE_ALERT:
                    if (mlinksdkcallback!=null)
                        mlinksdkcallback.alert(msg.obj);
                    break;
                case MESSAGE_TOAST:
                    if (mlinksdkcallback!=null)
                        mlinksdkcallback.toast(msg.obj);
                    break;
            }
        }
    };

    public Context getContext() {
        return mContext;
    }

    /**
     * API 18 (JELLY_BEAN_MR2) is the first level with BLE, so devices below it, or devices lacking
     * the BLE feature, get a BLEException. A second call makes a new instance and drops the
     * callback and device held by the old one.
     */
    public static MlinkSDK init(Context context) throws BLEException {
        // Use this check to determine whether BLE is supported on the device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new BLEException("Mlinksdk is not supported ! your device not support BLE");
        }

        mlinksdk = new MlinkSDK(context);
        return mlinksdk;
    }

    public MlinkSDK setDeviceType(DeviceType type)
    {
        this.devicetype = type;
        // type must not be null, because a switch on a null enum throws NullPointerException.
        switch (type) {
            case DEVICE_TYPE_TEMPERATUE:
                this.SERVICE_UUID = Constant.MLINK_SERVICE_UUID;
                break;
        }

        return this;
    }

    public void setCommandtype(CommandType commandtype) {
        this.commandtype = commandtype;
    }

    public CommandType getCommandtype() {
        return commandtype;
    }

    public MlinkSDK setMlinkCallBack(IMlinkSdkCallback mlinksdkcallback)
    {
        this.mlinksdkcallback = mlinksdkcallback;
        return this;
    }

    /**
     * Writes a static flag, so the setting applies SDK-wide and not just to this instance.
     */
    public MlinkSDK setDebug(Boolean value)
    {
        SDKConfig.DEBUG = value;
        return this;
    }

    /**
     * Creates the device only when a context is held; synchronized so that concurrent first calls
     * build one instance.
     */
    private synchronized void createDevice()
    {
        if (!IsError()) {
            if (mMlinkDevice == null) {
                mMlinkDevice = new MlinkDevice();
            }
        }
    }

    private Boolean IsError()
    {
        return mContext == null ? true : false;
    }



    /**
     * Asynchronous Callback
     */
    @Override
    public void faild(int faildType, Object message) {
        // Packs the failure type into arg1 and the payload into obj; the callback receives them
        // later on the main thread.
        Message handler = mlinkHandler.obtainMessage();
        handler.obj = message;
        handler.arg1 = faildType;
        handler.what = MESSAGE_FAILD;
        handler.sendToTarget();
    }

    @Override
    public void alert(Object message) {
        Message handler = mlinkHandler.obtainMessage();
        handler.obj = message;
        handler.what = MESSAGE_ALERT;
        handler.sendToTarget();
    }

    @Override
    public void toast(Object message) {
        Message handler = mlinkHandler.obtainMessage();
        handler.obj = message;
        handler.what = MESSAGE_TOAST;
        handler.sendToTarget();
    }




    @Override
    public void startScanBluetooth(IMlinkScanCallback callback) {
        if (mMlinkDevice == null)
        {
            createDevice();
        }

        // A BLEException from startScan is printed and swallowed, so the caller gets no error.
        try {
            mcallback = callback;
            mMlinkDevice.startScan(callback);
        } catch (BLEException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScanBluetooth() {
        if (mMlinkDevice == null)
        {
            createDevice();
        }

        mMlinkDevice.stopScan();
    }

    @Override
    public Boolean getScanStatus() {
        if (mMlinkDevice == null)
        {
            createDevice();
        }

        return mMlinkDevice.getBluetoothScanStatus();
    }

    /**
     *
     * @param device
     * @return if "EE" means it is not connected device,if "FF" means that GATT connect or Notify error
     */
    @Override
    public String getCurrentTemp(BleBluetoothDevice device) {
        // Codes: "FF" for a blank name or no fresh reading, "EE" for a name not in the
        // current-temperature map, otherwise the stored value.
        String currenttmp = "FF";
        if (device.getmDeviceName() != null && !device.getmDeviceName().equals("")) {
            if (CurrentTempManager.isExistCurrentTempMapKey(device.getmDeviceName()) == false) {
                currenttmp = "EE";
            }
            else {
                currenttmp = CurrentTempManager.getCurrentTempByMac(device.getmDeviceName());
            }
        }

        // Any non-"FF" result, including "EE", writes "FF" back, so the value is consumed. If WDT1
        // holds "36.5", the first call returns "36.5" and the next returns "FF" until new data is
        // stored.
        if (!currenttmp.equals("FF")) {
            CurrentTempManager.updateCurrentTempMap(device.getmDeviceName(),"FF");
        }

        return currenttmp;
    }

    @Override
    public List<WdtHistoryRec> readSavedTempRec(BleBluetoothDevice device,String timepoint) {
        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<WdtHistoryRec>();
        // timepoint must be exactly 19 characters; if it is not, or if the name is blank, the
        // result is the new empty list.
        if (device.getmDeviceName() != null && !device.getmDeviceName().equals("")
                && timepoint != null && !timepoint.equals("") && timepoint.length() == 19) {
            allHistoryRecsList = BroadcastManager.getHistoryRecs(device.getmDeviceName(),timepoint);
        }

        return allHistoryRecsList;
    }

    @Override
    public String readBatt(BleBluetoothDevice device) {
        String batteryvol = "FF";
        if (device.getmDeviceName() != null && !device.getmDeviceName().equals("")) {
            batteryvol = BatteryVolManager.getBatteryVolByMac(device.getmDeviceName());
        }
        // Same consume-on-read rule as getCurrentTemp: a non-"FF" voltage is returned once and
        // then reset to "FF".
        if (!batteryvol.equals("FF")) {
            BatteryVolManager.updateBatteryVolMap(device.getmDeviceName(),"FF");
        }

        return batteryvol;
    }

    @Override
    public int specifyDeviceName(String devicename) {
        // Returns 0 on success, -1 for a null or empty string, -2 when there is no ';', and -3
        // when splitting yields more than four parts.
        int iRestule = 0;
        if (devicename != null && !devicename.equals("")) {
            // A single name still needs a separator, so "WDT1" returns -2 while "WDT1;" is
            // accepted.
            int iRet = devicename.indexOf(";");
            if (iRet < 0) {
                //Not include ';'
                iRestule = -2;
            }
            else {
                // String.split drops trailing empty parts, so "A;B;" gives two parts. The count is
                // taken before duplicates are removed, so "A;A;A;A;A" returns -3.
                String[] deveicenamearray = devicename.split(";");
                if (deveicenamearray.length <= 4) {
                    // Clearing happens only on this path, so a rejected call leaves the previous
                    // name list in place.
                    BroadcastDataManager.wanttosaveWdttempdevicenameList.clear();
                    for (int j = 0; j < deveicenamearray.length; j++) {
                        // The first part is added straight away; later parts are trimmed and added
                        // only if not already present, so "A; B;A" registers A and B.
                        if (BroadcastDataManager.wanttosaveWdttempdevicenameList.size()>0) {
                            if (BroadcastDataManager.wanttosaveWdttempdevicenameList.size() > 4) {
                                //Total over flow 4 items
                                break;
                            }
                            else {
                                int i = 0;
                                int iexistFlag = 0;
                                for (i=0;i<BroadcastDataManager.wanttosaveWdttempdevicenameList.size();i++) {
                                    String wdtname = BroadcastDataManager.wanttosaveWdttempdevicenameList.get(i);
                                    if (wdtname.equals(deveicenamearray[j].trim())){
                                         iexistFlag = 1;
                                         break;
                                     }
                                }
                                // Both conditions mean the search ran to the end without a match.
                                if (i == BroadcastDataManager.wanttosaveWdttempdevicenameList.size() && iexistFlag == 0) {
                                    BroadcastDataManager.wanttosaveWdttempdevicenameList.add(deveicenamearray[j].trim());
                                    //add the new one and save
                                    CurrentTempManager.addCurrentTempMap(deveicenamearray[j].trim(),"FE");
                                }
                            }
                        }
                        else {
                            // Each newly registered name is also passed to addCurrentTempMap with
                            // "FE" as its value.
                            BroadcastDataManager.wanttosaveWdttempdevicenameList.add(deveicenamearray[j].trim());
                            //add the new one and save
                            CurrentTempManager.addCurrentTempMap(deveicenamearray[j].trim(),"FE");
                        }
                    }

                    //Enable saving the wdt data in memory
                    BroadcastDataManager.issavewdtdatatomemflag = true;

                    iRestule = 0;
                }
                else {
                    //Over flow 4 items
                    iRestule = -3;
                }
            }
        }
        else {
            //The input string is empty
            iRestule = -1;
        }

        String info = "[start to save wdt's data in memmory] " + devicename + "\n";

        return iRestule;
    }

}
