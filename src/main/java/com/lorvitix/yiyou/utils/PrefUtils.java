/*
 * Static accessors over one private preferences file; each getter and saver opens the file through
 * the application context, so that context must exist before any call.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitix.yiyou.app.StudyChatApplication;

/**
 * 融云账号、token和"已选机构"标记，保存在私有的SharedPreferences文件"config"中。未保存的值返回null。
 */
public class PrefUtils {

    private static final String CONFIG = "config";
    private static final String USER_ACCOUNT = "useraccount"; // 融云RYID
    private static final String USER_TOKEN = "usertoken"; // 融云RYtoken
    private static final String ORGANIZATION = "orgnization"; // 已选择机构

    public static void saveUserAccount(String ryid) {
        saveString(USER_ACCOUNT, ryid);
    }

    public static String getUserAccount() {
        return getString(USER_ACCOUNT);
    }

    public static void saveUserToken(String rytoken) {
        saveString(USER_TOKEN, rytoken);
    }

    public static String getUserToken() {
        return getString(USER_TOKEN);
    }

    public static void saveOrganization(String organization) {
        saveString(ORGANIZATION, organization);
    }

    public static String getOrganization() {
        return getString(ORGANIZATION);
    }

    // 清除某个key数据
    public static void removeKey(String key) {
        // Callers must pass the stored key string itself, such as "useraccount", because the key
        // constants are private.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        // commit blocks until the write finishes, and its boolean result is not checked.
        editor.commit();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Passing a null value makes putString act as remove, so saving null clears the key and
        // getString then returns null.
        editor.putString(key, value);
        editor.commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return StudyChatApplication.getContext().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }
}
