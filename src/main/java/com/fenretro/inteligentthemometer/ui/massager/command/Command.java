package com.fenretro.inteligentthemometer.ui.massager.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenretro.inteligentthemometer.common.ExtraConstant;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * 按摩仪指令 (IM07). Frames start with 0F 0F 00 and a command byte:
 * 02 = one program segment (mode, strength, time in seconds), 03 = level, 04 = battery report from the
 * device, 05 = pause/stop.
 */
public class Command {

    /** 设备上报电量的帧头 (DataUtil.byteArrayToHex 格式), 电量是最后一个字节 */
    public static final String POWER = "0F 0F 00 04";

    /**
     * 本地方案: 每个部位一组 {模式, 强度, 时长(秒)}, 下标 = 部位编号 - 1
     * (颈, 肘, 肩, 膝, 腰, 臀, 大腿, 小腿, 疙瘩, 踝)
     */
    private static final int[][][] LOCAL_PROGRAMS = {
            {{1, 4, 300}, {3, 5, 300}, {2, 4, 300}, {4, 3, 300}},
            {{2, 3, 300}, {1, 4, 300}, {5, 4, 300}, {4, 3, 300}},
            {{3, 5, 300}, {1, 5, 300}, {2, 4, 300}, {4, 3, 300}},
            {{1, 3, 300}, {2, 4, 300}, {5, 4, 300}, {4, 2, 300}},
            {{3, 6, 300}, {5, 5, 300}, {1, 5, 300}, {4, 3, 300}},
            {{5, 6, 300}, {3, 6, 300}, {2, 5, 300}, {4, 3, 300}},
            {{1, 5, 300}, {5, 6, 300}, {3, 5, 300}, {4, 3, 300}},
            {{2, 4, 300}, {5, 5, 300}, {1, 4, 300}, {4, 3, 300}},
            {{4, 3, 300}, {1, 3, 300}, {2, 3, 300}, {4, 2, 300}},
            {{2, 3, 300}, {1, 3, 300}, {3, 4, 300}, {4, 2, 300}},
    };

    /**
     * 部位 id 的指令列表 (新的可修改列表). 部位 id 按语言排开: id = 3 * (部位编号 - 1) + 语言(1..3),
     * 例如颈部 1/2/3, 肘部 4/5/6. id 为 MASSAGER_LAST_DIY 时是编辑界面选用的 DIY/热门方案的各段
     * (MASSAGER_LAST_INFOS).
     */
    public static List<String> getLocalComm(Context context, int id) {
        List<String> list = new ArrayList<>();
        if (id == ExtraConstant.MASSAGER_LAST_DIY) {
            String infos = PreferencesUtils.getString(ExtraConstant.MASSAGER_LAST_INFOS);
            if (infos != null) {
                for (DIYProgramBean.Info info : JSON.parseArray(infos, DIYProgramBean.Info.class)) {
                    list.add(getSegment(info.getMode(), info.getStrength(), info.getTime()));
                }
            }
            return list;
        }
        int position = id > 0 ? (id - 1) / 3 : 0;
        if (position >= LOCAL_PROGRAMS.length) {
            position = 0;
        }
        for (int[] segment : LOCAL_PROGRAMS[position]) {
            list.add(getSegment(segment[0], segment[1], segment[2]));
        }
        return list;
    }

    /**
     * 方案的一段: 0F0F0002 + 模式 + 强度 + 时长(秒, 2字节) + 0D0A
     */
    public static String getSegment(int mode, int strength, int seconds) {
        return String.format("0F0F0002%02X%02X%04X0D0A", mode & 0xFF, strength & 0xFF, seconds & 0xFFFF);
    }
}
