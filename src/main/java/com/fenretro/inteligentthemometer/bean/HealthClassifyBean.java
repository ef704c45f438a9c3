/*
 * Serializable description of one health-info category, carried whole in the Intent extra to
 * HealthInfoActivity, which reads its title and id.
 */
package com.fenretro.inteligentthemometer.bean;

import java.io.Serializable;

/**
 * 健康资讯分类（发现页、首页入口），作为 Intent extra "HealthClassifyBean"（Serializable）传给资讯页
 */
public class HealthClassifyBean implements Serializable {

    /**
     * HealthInfoActivity passes this id to tempInformationList to fetch the items of the category.
     */
    private int id;
    private String name;
    /**
     * Shown as the heading of HealthInfoActivity; name is not read there.
     */
    private String title;
    private String description;
    private String keywords;
    /**
     * Stored as given; nothing in this class sorts by it.
     */
    private int seq;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
