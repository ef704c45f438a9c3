/*
 * Holds one baby record as plain fields: an int id plus a name, a relation, a birthday and a
 * photo, the last three all kept as strings. It implements Serializable, so a whole record can be
 * passed where Java serialization is used.
 */
package com.fenretro.inteligentthemometer.model;

import java.io.Serializable;

/**
 * 宝宝信息表结构
 */

public class BabyInfo implements Serializable {

    private int mId;
    private String mUserName;
    private String mRelation;
    private String mBirthday;
    /**
     * Only a string is stored here; nothing in this class reads or checks what it refers to.
     */
    private String mBabyPhoto;


    public BabyInfo() {

    }

    /**
     * Fills every field, including the id, for a record whose id is already known.
     */
    public BabyInfo(int id, String username, String relation, String birthday,String babyphoto) {
        mId = id;
        mUserName = username;
        mRelation = relation;
        mBirthday = birthday;
        mBabyPhoto = babyphoto;
    }

    /**
     * Builds a record before it has an id; mId stays 0 until setId assigns one.
     */
    public BabyInfo(String username, String relation, String birthday, String babyphoto) {
        mUserName = username;
        mRelation = relation;
        mBirthday = birthday;
        mBabyPhoto = babyphoto;
    }

    public int getId() {
        return mId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmRelation() {
        return mRelation;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setmUserName(String userName) {
        this.mUserName = userName;
    }

    public void setmRelation(String relation) {
        this.mRelation = relation;
    }

    public void setmBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getmBabyPhoto() {
        return mBabyPhoto;
    }

    public void setmBabyPhoto(String babyphoto) {
        this.mBabyPhoto = babyphoto;
    }
}
