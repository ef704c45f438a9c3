/*
 * Keeps an in-memory table that maps a device address to a current-temperature string, in a
 * separate static map. It follows the same pattern as the battery table: unconditional add, update
 * only for an existing key, and lookup with an "FF" fallback.
 */
package com.fenretro.temperaturepastelib.wdt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CurrentTempManager {

    /**
     * The map is static and shared across the process. Keys must match exactly, because they are
     * compared with equals.
     */
    private static Map<String, String> wdtCurrentTempMap = new HashMap<>();

    public static void addCurrentTempMap(String deviceaddress, String currenttemp) {
        //添加数据时，如果存在该MAC，则对应上更新
        wdtCurrentTempMap.put(deviceaddress, currenttemp);
    }

    /**
     * Does nothing when the address is not already a key. In that case a new device must go
     * through addCurrentTempMap.
     */
    public static void updateCurrentTempMap(String deviceaddress, String currenttemp) {
        //当数据中存在该key，则更新
        Set keys = wdtCurrentTempMap.keySet();
        for (Iterator it = keys.iterator(); it.hasNext(); ){
            String key= (String) it.next();
            if (deviceaddress.equals(key)){
                wdtCurrentTempMap.put(deviceaddress,currenttemp);
                break;
            }
        }
    }

    /**
     * 判断map中是否存在对应的key值
     */
    public static boolean isExistCurrentTempMapKey(String deviceaddress){
        boolean bResult=false;
        bResult=wdtCurrentTempMap.containsKey(deviceaddress);
        return bResult;
    }

    /**
     * 通过MAC获取对应的当前温度
     * @param deviceaddress
     * @return
     */
    public static String getCurrentTempByMac(String deviceaddress) {
        // Stays "FF" when the map is empty or the address is not found. A null address with a
        // non-empty map throws NullPointerException.
        String currenttemp = "FF";
        if (wdtCurrentTempMap.size() > 0) {
            Iterator<Map.Entry<String, String>> entries = wdtCurrentTempMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (deviceaddress.equals(entry.getKey())) {
                    currenttemp = entry.getValue();
                    break;
                }
            }
        }
        String logcontent = "[get current temperature over] " + currenttemp + "\n";
        return currenttemp;
    }

}
