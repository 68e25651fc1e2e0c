/*
 * Reuses the own-log detail screen unchanged, except that the right-hand title view is hidden once
 * the parent has built the screen.
 */
package com.lorvitix.yiyou.worklog;

import android.os.Bundle;
import android.view.View;

/**
 * 团队成员日志的详情：与 MyWorklogDetailActivity 相同（"EXTRA_WORKLOG_DETAIL" 里取 id，rest=getone），只是不能删除。
 */
public class TeamWorklogDetailActivity extends MyWorklogDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitleRight.setVisibility(View.GONE);
    }
}
