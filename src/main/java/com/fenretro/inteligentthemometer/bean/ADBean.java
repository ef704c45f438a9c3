/*
 * Mutable holder for one picture entry: a link string, a path string and two int settings. Every
 * field is read and written only through plain getters and setters with no checks, so unset
 * strings stay null and unset ints stay 0.
 */
package com.fenretro.inteligentthemometer.bean;

public class ADBean {
    private String picLink;
    private String picPath;
    private int showFlag;
    private int showTime;

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "ADBean{" +
                "picLink='" + picLink + '\'' +
                ", picPath='" + picPath + '\'' +
                ", showFlag=" + showFlag +
                ", showTime=" + showTime +
                '}';
    }
}
