/*
 * Thin wrappers over android.util.Log that write every message under the shared tag "yiyou",
 * unless d is given a non-empty tag of its own.
 */
package com.lorvitix.yiyou.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具：空的tag换成默认tag，null消息按"null"输出
 */
public class LogUtils {

    private static final String TAG = "yiyou";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
