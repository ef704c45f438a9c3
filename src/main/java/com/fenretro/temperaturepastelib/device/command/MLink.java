/*
 * Defines the two-byte command payloads the device understands and one shared BleCommand per
 * payload, each wrapped in a single-element list that BLEManager.startExecuteCommand hands to
 * CommandManager.addAll. Each callback casts the parsed result to String. A non-null value goes to
 * the ITempOpeCallback stored by the last BLEManager.connect call, and the callback returns true
 * so the queue removes the command and moves on. A null result reports a per-command error code
 * through MlinkSDK.faild and returns false. The command objects are shared statics, so queueing
 * one list again while its command is still pending adds nothing.
 */
package com.fenretro.temperaturepastelib.device.command;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.manager.BLEManager;
import com.fenretro.temperaturepastelib.minterface.IBleResult;
import com.fenretro.temperaturepastelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MLink {
    //读取MAC
    public static byte[] ReadMAC = {(byte) 0x01, (byte) 0x00};
    //读取当前温度
    public static byte[] ReadCurrentTemp = {(byte) 0x11, (byte) 0x00};
    //读取保存的温度记录
    public static byte[] ReadSavedTemp = {(byte) 0x12, (byte) 0x00};
    //清除保存的温度记录
    public static byte[] ClearSavedTemp = {(byte) 0x13, (byte) 0x00};
    //读取电池电量
    public static byte[] ReadBatt = {(byte) 0x19, (byte) 0x00};
    //设置用户密钥
    public static byte[] SetUsrKey = {(byte) 0x1E, (byte) 0x00};


    public static List<BleCommand> mCommandMACList = new ArrayList<>();
    public static List<BleCommand> mCommandReadCurrTempList = new ArrayList<>();
    public static List<BleCommand> mCommandReadSavedTempList = new ArrayList<>();
    public static List<BleCommand> mCommandClearSavedTempList = new ArrayList<>();
    public static List<BleCommand> mCommandReadBattList = new ArrayList<>();
    public static List<BleCommand> mCommandSetUsrKeyList = new ArrayList<>();

    /**
     * Built with the two-argument factory, so its location is derived (0x81 here, 0xA1 for
     * ReadCurrentTemp, 0xA9 for ReadBatt) and canJump stays false: a false return only leaves the
     * command at the head of the queue, without skipping it.
     */
    public static BleCommand ReadMACCommand = BleCommand.create(ReadMAC, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            // Any non-String result makes this cast throw ClassCastException; each callback below
            // does the same.
            String strmac = (String) obj;
            if (strmac != null) {
                LogUtil.d("");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strmac);
                return true;
            } else {
                // Error codes differ per command: 13 MAC, 12 current temperature, 14 saved
                // records, 15 clear, 16 battery, 17 user key.
                MlinkSDK.getInstance().faild(13, "");
                return false;
            }
        }

        // Empty in every command here, so CommandManager.faild and jump calling it has no effect
        // for these commands.
        @Override
        public void faild() {

        }
    });


    public static BleCommand ReadCurrentTempCommand = BleCommand.create(ReadCurrentTemp, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            String strcurrenttmep = (String) obj;
            if (strcurrenttmep != null) {
                LogUtil.d("读取当前温度成功");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strcurrenttmep);
                return true;
            } else {
                MlinkSDK.getInstance().faild(12, "读取当前温度失败");
                return false;
            }
        }

        @Override
        public void faild() {

        }
    });

    public static BleCommand ReadSavedTempCommand = BleCommand.create(ReadSavedTemp, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            String strsavedtmeprec = (String) obj;
            if (strsavedtmeprec != null) {
                LogUtil.d("读取保存的温度记录成功");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strsavedtmeprec);
                return true;
            } else {
                MlinkSDK.getInstance().faild(14, "");
                return false;
            }
        }

        @Override
        public void faild() {

        }
    });

    public static BleCommand ClearSavedTempCommand = BleCommand.create(ClearSavedTemp, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            String strclearsavedtempres = (String) obj;
            if (strclearsavedtempres != null) {
                LogUtil.d("擦除保存的温度记录成功");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strclearsavedtempres);
                return true;
            } else {
                MlinkSDK.getInstance().faild(15, "");
                return false;
            }
        }

        @Override
        public void faild() {

        }
    });

    public static BleCommand ReadBattCommand = BleCommand.create(ReadBatt, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            String strbattvot = (String) obj;
            if (strbattvot != null) {
                LogUtil.d("读取电池电量成功");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strbattvot);
                return true;
            } else {
                MlinkSDK.getInstance().faild(16, "");
                return false;
            }
        }

        @Override
        public void faild() {

        }
    });

    /**
     * Location 0x1E+0x90 = 0xAE, so a response must carry that code to reach this callback.
     */
    public static BleCommand SetUsrKeyCommand = BleCommand.create(SetUsrKey, new IBleResult() {
        @Override
        public Boolean success(Object obj) {
            String strsetusrkeyres = (String) obj;
            if (strsetusrkeyres != null) {
                LogUtil.d("设置用户密钥成功");
                BLEManager.getDefault().getTempopecallback().receiveMessage(strsetusrkeyres);
                return true;
            } else {
                MlinkSDK.getInstance().faild(17, "设置用户密钥失败");
                return false;
            }
        }

        @Override
        public void faild() {

        }
    });


    static {
        // Static field initializers run in textual order before this block, so every command
        // object already exists when added; moving this block above the fields would add nulls,
        // which CommandManager._insert skips.
        mCommandMACList.add(ReadMACCommand);

        mCommandReadCurrTempList.add(ReadCurrentTempCommand);

        mCommandReadSavedTempList.add(ReadSavedTempCommand);

        mCommandClearSavedTempList.add(ClearSavedTempCommand);

        mCommandReadBattList.add(ReadBattCommand);

        mCommandSetUsrKeyList.add(SetUsrKeyCommand);
    }
}
