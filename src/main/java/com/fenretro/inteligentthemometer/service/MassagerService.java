/*
 * Process-wide singleton holding a massager address and the program data for it as a string. It
 * only stores the two values and sends nothing itself.
 */
package com.fenretro.inteligentthemometer.service;

/**
 * 按摩仪待发送的方案数据: 设备地址和逗号分隔的十进制字节
 */
public class MassagerService {

    private static MassagerService instance;
    private String address;
    private String data;

    /**
     * Lazy creation is synchronized, so concurrent first callers get the same instance.
     */
    public static synchronized MassagerService getInstance() {
        if (instance == null) {
            instance = new MassagerService();
        }
        return instance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
