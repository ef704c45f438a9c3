/*
 * Serializable pair of a program id and its display title, with no logic beyond getters and
 * setters.
 */
package com.fenretro.inteligentthemometer.bean;

import java.io.Serializable;

/**
 * 按摩方案 (旧版按摩页面的方案选择事件)
 */
public class ProgramBean implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
