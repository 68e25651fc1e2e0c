/*
 * Plain holder for one contact: ids, display fields and the group id, kept in public fields that
 * can be set directly or through the full constructor and read directly or through the getters.
 */
package com.lorvitix.yiyou.bean;

/**
 * 联系人信息，对应数据库表user_infos的一行
 */
public class ContactsInfo {

    public String uid;
    public String RYID;
    public String nickname;
    public String identity;
    public String avatars;
    public String description;
    public String groupid;

    public ContactsInfo() {
    }

    /**
     * Every argument is a String, so the compiler won't catch swapped arguments; pass them in
     * exactly this order.
     */
    public ContactsInfo(String uid, String RYID, String nickname, String identity, String avatars, String description, String groupid) {
        this.uid = uid;
        this.RYID = RYID;
        this.nickname = nickname;
        this.identity = identity;
        this.avatars = avatars;
        this.description = description;
        this.groupid = groupid;
    }

    public String getUid() {
        return uid;
    }

    public String getRYID() {
        return RYID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public String getAvatars() {
        return avatars;
    }

    public String getGroupid() {
        return groupid;
    }
}
