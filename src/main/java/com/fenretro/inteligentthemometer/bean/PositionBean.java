/*
 * Serializable holder for one item: an id, a title, an image string, a name and several int
 * references and resource ids. The fields are exposed only through getters and setters with no
 * checks.
 */
package com.fenretro.inteligentthemometer.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing members stops older serialized objects from reading back.
 */
public class PositionBean implements Serializable {

    /**
     * The ten TAG values are consecutive from 1 to 10, with 1 to 9 written in hex and TAG_HUAN in
     * decimal. No field of this class stores them.
     */
    public static final int TAG_JING = 0x01;
    public static final int TAG_ZHOU = 0x02;
    public static final int TAG_JIAN = 0x03;
    public static final int TAG_XI = 0x04;
    public static final int TAG_YAO = 0x05;
    public static final int TAG_TUN = 0x06;
    public static final int TAG_DATUI = 0x07;
    public static final int TAG_XIAOTUI = 0x08;
    public static final int TAG_GEDA = 0x09;
    public static final int TAG_HUAN = 10;

    private int id;
    private String title;
    private String img;
    private int refId;
    /**
     * The int resource fields cateImgRes, imgRes and imgInfoRes stay 0 until set.
     */
    private int cateImgRes;
    private int useNumbers;
    private int descId;
    private int imgRes;
    private int imgInfoRes;
    private String name;

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public int getCateImgRes() {
        return cateImgRes;
    }

    public void setCateImgRes(int cateImgRes) {
        this.cateImgRes = cateImgRes;
    }

    public int getUseNumbers() {
        return useNumbers;
    }

    public void setUseNumbers(int useNumbers) {
        this.useNumbers = useNumbers;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    public int getImgInfoRes() {
        return imgInfoRes;
    }

    public void setImgInfoRes(int imgInfoRes) {
        this.imgInfoRes = imgInfoRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
