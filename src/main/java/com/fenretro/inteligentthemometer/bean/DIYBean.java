/*
 * Serializable user-defined program made of a category, a name and an ordered list of steps. Each
 * step gives a mode, a strength and a time as plain ints. Serializing the bean also serializes its
 * Info list, so that list's implementation must itself be serializable.
 */
package com.fenretro.inteligentthemometer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义方案 (表 program: category, name, info)
 */
public class DIYBean implements Serializable {
    private int category;
    private String name;
    /**
     * Null until setInfos is called; getInfos returns the stored list itself, so changes made
     * through it change this bean.
     */
    private List<Info> infos;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    /**
     * Static nested, so steps can be built and serialized without an enclosing DIYBean.
     */
    public static class Info implements Serializable {
        private int mode;
        private int strength;
        private int time;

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
