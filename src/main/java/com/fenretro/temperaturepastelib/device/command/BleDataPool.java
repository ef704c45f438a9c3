/*
 * Holds one outgoing byte array in a process-wide singleton and hands it out in slices through a
 * moving offset. setDataPool loads an array and rewinds, getData returns the next slice and
 * advances, hasData tells whether bytes remain, and clear drops the array. Every method locks the
 * one instance.
 */
package com.fenretro.temperaturepastelib.device.command;

/**
 * 待发送数据池：一条命令按BLE单包上限(20字节)切块，getData依次取出下一块
 */
public class BleDataPool {

    private static final int PACKET_SIZE = 20;
    private static BleDataPool pool;

    private byte[] data;
    private int offset;

    private BleDataPool() {
    }

    public static synchronized BleDataPool getPool() {
        if (pool == null) {
            pool = new BleDataPool();
        }
        return pool;
    }

    public synchronized boolean hasData() {
        return data != null && offset < data.length;
    }

    public synchronized void setDataPool(byte[] mData) {
        // The caller's array is kept by reference, so changing it afterwards changes what is sent.
        data = mData;
        offset = 0;
    }

    /**
     * 取下一块数据；没有数据时返回null
     */
    public synchronized byte[] getData() {
        if (!hasData()) {
            return null;
        }
        // Worked example: a 45-byte command yields 20, 20, then 5 bytes, after which hasData is
        // false and getData returns null.
        int len = Math.min(PACKET_SIZE, data.length - offset);
        byte[] chunk = new byte[len];
        System.arraycopy(data, offset, chunk, 0, len);
        offset += len;
        return chunk;
    }

    public synchronized void clear() {
        data = null;
        offset = 0;
    }
}
