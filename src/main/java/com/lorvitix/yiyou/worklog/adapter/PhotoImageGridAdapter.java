/*
 * Adds nothing to GridAdapter beyond a constructor that passes the Context on.
 */
package com.lorvitix.yiyou.worklog.adapter;

import android.content.Context;

import com.lorvitix.yiyou.signin.GridAdapter;

/**
 * 新建日志的图片网格：与签到页相同，显示 MyBitmapHelper.bmp，不满 9 张时最后一格（位置 bmp.size()）是添加按钮。
 */
public class PhotoImageGridAdapter extends GridAdapter {

    public PhotoImageGridAdapter(Context context) {
        super(context);
    }
}
