/*
 * Wraps one outgoing command payload with its result callback, a location code used to match
 * incoming responses, and two queue flags. Setting the payload derives the location from its first
 * byte and attaches a TempPasteParser. The factories apply an explicit location and the flags
 * after that, so those override the derived code. CommandManager matches responses to queued
 * commands through success(location).
 */
package com.fenretro.temperaturepastelib.device.command;

import com.fenretro.temperaturepastelib.device.obersver.TaskObersver;
import com.fenretro.temperaturepastelib.device.parser.MlinkParser;
import com.fenretro.temperaturepastelib.device.parser.TempPasteParser;
import com.fenretro.temperaturepastelib.minterface.IBleResult;
import com.fenretro.temperaturepastelib.util.ByteUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

public class BleCommand implements TaskObersver {

    private byte[] command;
    private IBleResult callback;
    private int location;//主标识
    private MlinkParser mlinkparser;
    //任务执行完成后，是否移除任务
    private Boolean canRemove = true;
    //超时任务跳过
    private Boolean canJump = false;

    public IBleResult getCallback() {
        return callback;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return this.location;
    }

    public Boolean getCanRemove() {
        return canRemove;
    }

    public void setCanRemove(Boolean canRemove) {
        this.canRemove = canRemove;
    }

    public Boolean getCanJump() {
        return canJump;
    }

    public BleCommand setCanJump(Boolean canJump) {
        this.canJump = canJump;
        return this;
    }

    public byte[] getCommand() {
        return this.command;
    }

    public void setCallback(IBleResult callback) {
        this.callback = callback;
    }

    public MlinkParser getParser() {
        return this.mlinkparser;
    }

    public void setCommand(byte[] command) {
        this.command = command;
        // Location is recomputed on every payload change, so call setLocation afterwards to keep a
        // custom code.
        mlinkparser = createParser(command);
    }

    /**
     * @description 通过命令头计算主标识并生成解析类
     */
    private MlinkParser createParser(byte[] command) {
        LogUtil.i(ByteUtil.toHexString(command));
        // Needs at least one byte, and two when the first is 0x01. ReadMAC {0x01,0x00} gives
        // 0x01+0x80 = 0x81; ReadCurrentTemp {0x11,0x00} gives 0x11+0x90 = 0xA1. Bytes are signed,
        // so a first byte above 0x7F adds to a negative value.
        if (command[0] == 0x01 && command[1] == 0x00) {
            location = command[0] + 0x80;
        } else {
            location = command[0] + 0x90;
        }

        return new TempPasteParser();
    }

    @Override
    public Boolean success(int location) {
        // True when a response's location code equals this command's;
        // CommandManager.getTargetMethod picks the first queued command that passes.
        return location == this.location ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }

    private BleCommand() {

    }


    public static BleCommand create(byte[] command, IBleResult iBleResult) {
        BleCommand message = null;
        // Only this overload checks for null and returns null; the others pass the payload
        // straight to createParser.
        if (command == null) {
            return null;
        }
        message = new BleCommand();
        message.setCommand(command);
        message.setCallback(iBleResult);
        return message;
    }

    public static BleCommand create(byte[] command, IBleResult iBleResult, int location) {
        BleCommand message = new BleCommand();
        message.setCommand(command);
        // Runs after setCommand, so this value replaces the derived location.
        message.setLocation(location);
        message.setCallback(iBleResult);
        return message;
    }

    public static BleCommand create(byte[] command, IBleResult iBleResult, int location, Boolean canRemove) {
        BleCommand message = new BleCommand();
        message.setCommand(command);
        message.setLocation(location);
        message.setCallback(iBleResult);
        message.setCanRemove(canRemove);
        return message;
    }

    public static BleCommand create(byte[] command, IBleResult iBleResult, int location, Boolean canRemove, Boolean canJump) {
        BleCommand message = new BleCommand();
        message.setCommand(command);
        message.setLocation(location);
        message.setCallback(iBleResult);
        message.setCanRemove(canRemove);
        message.setCanJump(canJump);
        return message;
    }
}
