/*
 * Changes only the height spec that is passed to ListView's own measuring.
 */
package com.lorvitix.yiyou.worklog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动页面里的 ListView：按全部条目的高度测量，自身不滚动。
 */
public class WorklogSubmitListView extends ListView {

    public WorklogSubmitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorklogSubmitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold beside its two mode
        // bits; AT_MOST with that size makes ListView measure and sum every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
