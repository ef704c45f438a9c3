/*
 * Holds the one command whose parser decodes incoming device bytes. Callers set a BleCommand
 * first; process then hands each byte array and timestamp to that command's parser, or reports a
 * failure through the SDK.
 */
package com.fenretro.temperaturepastelib.device.manager;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.command.BleCommand;

/**
 * Manager BLE for all messages
 */
public class ProcessManager {

    private static ProcessManager ourInstance;
    private BleCommand mMessage;

    /**
     * Created on the first call and reused by every later call.
     */
    public static ProcessManager getDefault() {
        if (ourInstance == null) {
            ourInstance = new ProcessManager();
        }
        return ourInstance;
    }
    public void clear() {
        mMessage = null;
    }
    private ProcessManager() {
    }

    public BleCommand getCurrentMessage() {
        return mMessage;
    }
    public void setCommandMessage(BleCommand message) {
        mMessage = message;
    }


    /**
     * Parsing the message
     */
    public void process(byte[] bytes ,String strtimestamp) {
        if (mMessage != null && mMessage.getParser() != null) {
            mMessage.getParser().parse(bytes,strtimestamp);
        } else {
            // Reached when no command was set, when clear ran since the last set, or when the
            // command has no parser. Failure type 8 goes to the SDK callback.
            MlinkSDK.getInstance().faild(8, "消息解析器为空");
        }
    }

}
