/*
 * Keeps an in-memory table that maps a device address to a battery-level string. All state is one
 * static map shared by every caller, with no instances. `addBatteryVolMap` always writes, while
 * `updateBatteryVolMap` writes only when the address is already present. `getBatteryVolByMac`
 * falls back to "FF" when the address is missing, and it writes each lookup result to the SD card
 * log.
 */
package com.fenretro.temperaturepastelib.wdt;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.util.SDCardLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BatteryVolManager {

    /**
     * Keys are compared with equals, so an address is found only when its string matches exactly,
     * including letter case.
     */
    private static Map<String, String> wdtBatteryVolMap = new HashMap<>();

    public static void addBatteryVolMap(String deviceaddress, String batteryvol) {
        //添加数据时，如果存在该MAC，则对应上更新
        wdtBatteryVolMap.put(deviceaddress, batteryvol);
    }

    /**
     * Leaves the map unchanged when the address is absent. Replacing the value of an existing key
     * is not a structural change, so the put inside the key-set loop does not disturb the
     * iteration.
     */
    public static void updateBatteryVolMap(String deviceaddress, String batteryvol) {
        //当数据中存在该key，则更新
        Set keys = wdtBatteryVolMap.keySet();
        for (Iterator it = keys.iterator(); it.hasNext(); ){
           String key= (String) it.next();
           // Throws NullPointerException when deviceaddress is null and the map is not empty.
           if (deviceaddress.equals(key)){
               wdtBatteryVolMap.put(deviceaddress,batteryvol);
               break;
           }
        }
    }

    /**
     * 判断map中是否存在对应的key值
     */
    public static boolean isExistBatteryVolMapKey(String deviceaddress){
        boolean bResult=false;
        bResult=wdtBatteryVolMap.containsKey(deviceaddress);
        return bResult;
    }

    /**
     * 通过MAC获取对应的电池电量
     *
     * @param deviceaddress
     * @return
     */
    public static String getBatteryVolByMac(String deviceaddress) {
        // Returned as is when the map is empty or no key matches.
        String batteryvol = "FF";
        if (wdtBatteryVolMap.size() > 0) {
            Iterator<Map.Entry<String, String>> entries = wdtBatteryVolMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (deviceaddress.equals(entry.getKey())) {
                    batteryvol = entry.getValue();
                    break;
                }
            }
        }
        String logcontent = "[get battery level over] " + batteryvol + "\n";
        // The result is logged whether the lookup hits or misses.
        SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(),logcontent,SDCardLog.WDT_GET_TING_TEMP_IN_MEM);
        return batteryvol;
    }
}
