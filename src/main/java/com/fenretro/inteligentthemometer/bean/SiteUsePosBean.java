/*
 * Holds two lists of records, one of DwListBean and one of FfListBean, as plain mutable beans with
 * no logic. The outer setters keep the given list reference and the getters return that same
 * reference, so changes made through either side show on the other. Both lists are null until set.
 */
package com.fenretro.inteligentthemometer.bean;

import java.util.List;

public class SiteUsePosBean {

    /**
     * Callers that iterate this list need a null check, since nothing here assigns a default.
     */
    private List<DwListBean> dwList;
    private List<FfListBean> ffList;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DwListBean> getDwList() {
        return dwList;
    }

    public void setDwList(List<DwListBean> dwList) {
        this.dwList = dwList;
    }

    public List<FfListBean> getFfList() {
        return ffList;
    }

    public void setFfList(List<FfListBean> ffList) {
        this.ffList = ffList;
    }

    /**
     * This class is static nested, so it can be created without an outer instance. Its int fields
     * start at 0 and its strings start null.
     */
    public static class DwListBean {

        private int bwzzffid;
        private String describe;
        private String firstPic;
        private int id;
        private String language;
        private String nameFlag;
        private String title;
        private String zzTitle;

        public String getZzTitle() {
            return zzTitle;
        }

        public void setZzTitle(String zzTitle) {
            this.zzTitle = zzTitle;
        }

        public int getBwzzffid() {
            return bwzzffid;
        }

        public void setBwzzffid(int bwzzffid) {
            this.bwzzffid = bwzzffid;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getFirstPic() {
            return firstPic;
        }

        public void setFirstPic(String firstPic) {
            this.firstPic = firstPic;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getNameFlag() {
            return nameFlag;
        }

        public void setNameFlag(String nameFlag) {
            this.nameFlag = nameFlag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Shares firstPic, id, language, nameFlag and zzTitle with DwListBean. It has bwzzid in place
     * of bwzzffid and lacks title and describe. It adds pinlv, qiangdu and secondPic.
     */
    public static class FfListBean {

        private int bwzzid;
        private String firstPic;
        private int id;
        private String language;
        private String nameFlag;
        /**
         * pinlv and qiangdu are held as strings, so their text passes through unchanged with no
         * numeric parsing.
         */
        private String pinlv;
        private String qiangdu;
        private String secondPic;
        private String zzTitle;

        public String getZzTitle() {
            return zzTitle;
        }

        public void setZzTitle(String zzTitle) {
            this.zzTitle = zzTitle;
        }

        public int getBwzzid() {
            return bwzzid;
        }

        public void setBwzzid(int bwzzid) {
            this.bwzzid = bwzzid;
        }

        public String getFirstPic() {
            return firstPic;
        }

        public void setFirstPic(String firstPic) {
            this.firstPic = firstPic;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getNameFlag() {
            return nameFlag;
        }

        public void setNameFlag(String nameFlag) {
            this.nameFlag = nameFlag;
        }

        public String getPinlv() {
            return pinlv;
        }

        public void setPinlv(String pinlv) {
            this.pinlv = pinlv;
        }

        public String getQiangdu() {
            return qiangdu;
        }

        public void setQiangdu(String qiangdu) {
            this.qiangdu = qiangdu;
        }

        public String getSecondPic() {
            return secondPic;
        }

        public void setSecondPic(String secondPic) {
            this.secondPic = secondPic;
        }
    }
}
