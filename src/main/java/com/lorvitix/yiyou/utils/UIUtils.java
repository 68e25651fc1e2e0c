/*
 * Static helpers that read resources through the application context, tint the status bar, and
 * convert between app user ids and IM ids.
 */
package com.lorvitix.yiyou.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.StudyChatApplication;

/**
 * 界面相关的工具方法
 */
public class UIUtils {

    /** 融云id = 此前缀(16个字符) + 应用的uid */
    private static final String RYID_PREFIX = "ryid_yiyou_user_";

    public static Context getContext() {
        return StudyChatApplication.getContext();
    }

    /** 用主题色着色状态栏（5.0及以上） */
    public static void setBarTint(Window window, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, so both flag changes come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.study_chat_theme_color));
        }
    }

    /** 用Application的Context填充布局，没有父控件 */
    public static View inflate(int layoutRes) {
        // With no parent, the root element's layout_ attributes are dropped, so the container the
        // caller adds the view to decides its size.
        return View.inflate(getContext(), layoutRes, null);
    }

    public static int getColor(int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    public static String[] getStringArr(int arrayRes) {
        return getContext().getResources().getStringArray(arrayRes);
    }

    public static String UserId2RYID(String uid) {
        // For example, uid "2" gives "ryid_yiyou_user_2".
        return RYID_PREFIX + uid;
    }

    public static String RYID2UserId(String ryid) {
        // Drops the first 16 characters without checking them: "ryid_yiyou_user_2" gives "2", and
        // a string shorter than the prefix throws.
        return ryid.substring(RYID_PREFIX.length());
    }
}
