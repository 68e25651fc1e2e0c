/*
 * Static accessors for the logged-in user's fields, all kept as strings in one private preferences
 * file; every call reopens the file through the application context, and every write commits
 * synchronously. Some fields, such as uid and sex, are only written by this class.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitix.yiyou.app.StudyChatApplication;

/**
 * 当前登录用户的信息，保存在私有的SharedPreferences文件"User"中。未保存的值返回null。
 */
public class UserPref {

    /**
     * Name of the preferences file; because removeAll clears the whole file, every value saved
     * through this class is removed together.
     */
    private static final String USER = "User";
    private static final String AF_TOKEN = "af_token";
    private static final String UTYPECN = "utypecn";
    private static final String NICKNAME = "nickname";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "userpassword";
    private static final String UID = "uid";
    private static final String IDENTITY = "identity";
    private static final String SEX = "sex";
    private static final String AVATARS = "avatars";
    private static final String DESCRIPTION = "decription";

    public static void saveAftoken(String aftoken) {
        saveString(AF_TOKEN, aftoken);
    }

    public static String getAftoken() {
        return getString(AF_TOKEN);
    }

    public static void saveUTYPECN(String utypecn) {
        saveString(UTYPECN, utypecn);
    }

    public static void saveNickname(String nickname) {
        saveString(NICKNAME, nickname);
    }

    public static String getNickname() {
        return getString(NICKNAME);
    }

    public static void saveUsername(String username) {
        saveString(USERNAME, username);
    }

    public static String getUsername() {
        return getString(USERNAME);
    }

    public static void savePassword(String password) {
        saveString(PASSWORD, password);
    }

    public static String getPassword() {
        return getString(PASSWORD);
    }

    public static void saveUid(String uid) {
        saveString(UID, uid);
    }


    public static void saveIdentity(String identity) {
        saveString(IDENTITY, identity);
    }

    public static String getIdentity() {
        return getString(IDENTITY);
    }

    public static void saveSex(String sex) {
        saveString(SEX, sex);
    }


    public static void saveAvatars(String avatars) {
        saveString(AVATARS, avatars);
    }

    /** 头像地址，未保存时返回""（调用者会Uri.parse） */
    public static String getAvatars() {
        return getSharedPreferences().getString(AVATARS, "");
    }

    public static void saveDescription(String description) {
        saveString(DESCRIPTION, description);
    }

    public static String getDescription() {
        return getString(DESCRIPTION);
    }

    /**
     * Unlike getString this is public, so callers can write any key into the User file; a null
     * value removes the key.
     */
    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 清除某个key数据
    public static void removeKey(String key) {
        // Takes a raw key string such as "userpassword", because the key constants are private.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    // 清除全部数据
    public static void removeAll() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // clear followed by commit removes every key in the User file in one write, including the
        // aftoken and the saved login fields.
        editor.clear();
        editor.commit();
    }

    private static String getString(String key) {
        // With a default of null, every getter except getAvatars returns null for a value that was
        // never saved.
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return StudyChatApplication.getContext().getSharedPreferences(USER, Context.MODE_PRIVATE);
    }
}
