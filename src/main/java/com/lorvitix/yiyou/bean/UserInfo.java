/*
 * Bean for a user found by scanning a code, built empty and then filled field by field through the
 * setters; any field never set stays null.
 */
package com.lorvitix.yiyou.bean;

/**
 * 扫码查到的用户信息
 */
public class UserInfo {

    private String uid;
    private String sex;
    private String nickname;
    private String identity;
    private String decription;
    private String avatars;

    /**
     * Needed because the object is created before its fields are known; nothing is set here.
     */
    public UserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }
}
