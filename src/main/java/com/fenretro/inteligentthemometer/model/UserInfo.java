/*
 * Holds one user record, an int id with a user name and a password string, and is Serializable so
 * a whole record can be passed where Java serialization is used.
 */
package com.fenretro.inteligentthemometer.model;

import java.io.Serializable;

/**
 * 用户信息表结构
 */

public class UserInfo implements Serializable {

    private int mId;
    private String mUserName;
    private String mPassWord;


    public UserInfo() {

    }

    /**
     * Fills every field, including the id, for a user whose id is already known.
     */
    public UserInfo(int id, String username, String password) {
        mId = id;
        mUserName = username;
        mPassWord = password;
    }

    /**
     * Builds a user before it has an id; mId stays 0 until setId assigns one.
     */
    public UserInfo(String username, String password) {
        mUserName = username;
        mPassWord = password;
    }

    public int getId() {
        return mId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmPassWord() {
        return mPassWord;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setmUserName(String userName) {
        this.mUserName = userName;
    }

    public void setmPassWord(String passWord) {
        this.mPassWord = passWord;
    }

}
