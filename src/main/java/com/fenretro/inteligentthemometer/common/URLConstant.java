/*
 * Four web address constants that all hold the same string, so whichever one a caller picks yields
 * the identical address.
 */
package com.fenretro.inteligentthemometer.common;

public interface URLConstant {
    public static final String HUAWEI = "http://m.pp.cn/detail.html?appid=7871937&ch_src=pp_dev&ch=default";
    public static final String LIANXIANG = "http://m.pp.cn/detail.html?appid=7871937&ch_src=pp_dev&ch=default";
    public static final String ALI = "http://m.pp.cn/detail.html?appid=7871937&ch_src=pp_dev&ch=default";
    public static final String XIAOMI = "http://m.pp.cn/detail.html?appid=7871937&ch_src=pp_dev&ch=default";
}
