package com.fenretro.temperaturepastelib.minterface;

/**
 * success receives the operation's data; faild carries no details.
 */
public interface IBleResult {
    /**
     * 操作成功
     * @param data
     */
    Boolean success(Object data);

    /**
     * 操作失败
     */
    void faild();
}
