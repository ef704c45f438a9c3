/*
 * Serializable holder used both for ranked hot programs and for locally stored DIY programs,
 * passed whole between screens as the DIY_BEAN extra. Its infos list of Info segments is what
 * EditProgramActivity edits, stores as JSON for Command and turns into one device frame per
 * segment. Fields keep Java defaults (0 or null) until set.
 */
package com.fenretro.inteligentthemometer.ui.massager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 方案: 热门榜单 (getProgramByPos) 和本地 DIY 方案 (SQLController, 表 program)
 */
public class DIYProgramBean implements Serializable {
    /**
     * EditProgramActivity copies this into PROGRAM_ID only for hot programs.
     */
    private int id;
    /** 本地数据库 id */
    private int dbId;
    private int buwei;
    private String name;
    private String nickname;
    private String headimgurl;
    private int count;
    /** 排名, 从1开始 */
    private int index;
    /**
     * May be null. DiyProgramActivity counts that as 0 segments, and EditProgramActivity shows a
     * single blank row instead.
     */
    private List<Info> infos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getBuwei() {
        return buwei;
    }

    public void setBuwei(int buwei) {
        this.buwei = buwei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    /**
     * 方案的一段: 模式, 强度, 时长(秒)
     */
    public static class Info implements Serializable {
        /**
         * Command.getSegment sends mode and strength as one byte each and time as two bytes.
         */
        private int mode;
        private int strength;
        /**
         * Held in seconds; EditProgramActivity converts to and from the minutes the user types.
         */
        private int time;

        public Info() {
        }

        public Info(int mode, int strength, int time) {
            this.mode = mode;
            this.strength = strength;
            this.time = time;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getStrength() {
            return strength;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
