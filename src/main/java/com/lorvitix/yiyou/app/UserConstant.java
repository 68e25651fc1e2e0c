/*
 * Distinct integer keys, 1 through 6, that name the fields of a user record, such as nickname and
 * gender.
 */
package com.lorvitix.yiyou.app;

/**
 * 用户信息表的键(key)常量
 * 1--nickname 2--gender 3--identity 4--erweima 5--introduce 6--nick_alias
 */
public class UserConstant {
    public static final int KEY_NICKNAME = 1;
    public static final int KEY_GENDER = 2;
    public static final int KEY_IDENTITY = 3;
    public static final int KEY_ERWEIMA = 4;
    public static final int KEY_INTRODUCE = 5;
    public static final int KEY_ALIAS = 6;
}
