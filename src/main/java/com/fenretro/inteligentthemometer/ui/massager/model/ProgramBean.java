/*
 * Nested model of the position list. ProgramBean wraps a DataBean holding the list of BuweiBean
 * positions and a detail string, and each position carries its symptoms as ZzlistBean items. Every
 * level implements Serializable because PositionAdapter puts a BuweiBean, together with its
 * zzlist, into an intent as the POSITION extra. Serializing an object requires each nested field
 * type to be serializable as well.
 */
package com.fenretro.inteligentthemometer.ui.massager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 部位列表 (getSite): data = {buwei:[...], detail: 使用帮助地址}
 */
public class ProgramBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must be Serializable because it is a field of ProgramBean.
     */
    public static class DataBean implements Serializable {
        private List<BuweiBean> buwei;
        private String detail;

        public List<BuweiBean> getBuwei() {
            return buwei;
        }

        public void setBuwei(List<BuweiBean> buwei) {
            this.buwei = buwei;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        /**
         * 部位
         */
        public static class BuweiBean implements Serializable {
            /**
             * Numeric id, separate from the String nameFlag that carries the position number.
             */
            private int id;
            private String language;
            private String name;
            /** 部位编号 (数字) */
            private String nameFlag;
            /** 本地图片资源 */
            private int imgRes;
            private String describe;
            /**
             * May be null. Its element type is Serializable so the whole position can travel in an
             * intent.
             */
            private List<ZzlistBean> zzlist;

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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNameFlag() {
                return nameFlag;
            }

            public void setNameFlag(String nameFlag) {
                this.nameFlag = nameFlag;
            }

            public int getImgRes() {
                return imgRes;
            }

            public void setImgRes(int imgRes) {
                this.imgRes = imgRes;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public List<ZzlistBean> getZzlist() {
                return zzlist;
            }

            public void setZzlist(List<ZzlistBean> zzlist) {
                this.zzlist = zzlist;
            }

            /**
             * 症状
             */
            public static class ZzlistBean implements Serializable {
                /**
                 * Each symptom holds only an id and a display title.
                 */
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
        }
    }
}
