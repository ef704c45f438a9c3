package com.fenretro.temperaturepastelib.device.obersver;

/**
 * The communication between the SDK and the DEMO, the DEMO must first register the path callback
 */
public class BlueToothConnectObersver {

    private static ConnectObersver mServer;

    public interface ConnectObersver {
        void receiveMessage(Object data);
        void connect();
        void disconnect();
    }

    private static ConnectObersver getServer() {
        return mServer;
    }

    /**
     * Does nothing until an observer has been registered through regist.
     */
    public static void connect() {
        if (getServer() != null) {
            getServer().connect();
        }
    }

    /**
     * The callback fires only when sendCallback is true and an observer is registered.
     */
    public static void disconnect(Boolean sendCallback) {
        if (sendCallback && getServer() != null) {
            getServer().disconnect();
        }
    }

    /**
     * Replaces any earlier observer; only one is held at a time.
     */
    public static Boolean regist(ConnectObersver server) {
        mServer = server;
        return true;
    }
}
