/*
 * Holds one contact group's id, name and display name as package-private fields, set only in the
 * constructor.
 */
package com.lorvitix.yiyou.sqlite;

/**
 * 联系人分组，对应数据库表group_infos的一行
 */
public class GroupInfos {

    String groupid;
    String groupname;
    String displayname;

    public GroupInfos(String groupid, String groupname, String displayname) {
        this.groupid = groupid;
        this.groupname = groupname;
        this.displayname = displayname;
    }
}
