/*
 * An activity that only calls the framework's onCreate, with no layout or data loading.
 */
package com.lorvitix.yiyou.chat;

import android.app.Activity;
import android.os.Bundle;

/**
 * 群聊信息，添加群成员（Activity）
 */

public class GroupAddMembersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
