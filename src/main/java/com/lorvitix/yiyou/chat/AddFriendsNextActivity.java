/*
 * An activity that only runs the framework's onCreate; it sets no layout and loads no data.
 */
package com.lorvitix.yiyou.chat;

import android.app.Activity;
import android.os.Bundle;

/**
 * 查找/添加联系人Next页面（Activity）
 */
public class AddFriendsNextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
