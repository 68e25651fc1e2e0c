/*
 * Changes only the height spec that is passed to GridView's own measuring.
 */
package com.lorvitix.yiyou.worklog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动页面里的 GridView：按全部内容的高度测量，自身不滚动。
 */
public class WorklogSubmitGridView extends GridView {

    public WorklogSubmitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorklogSubmitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode; AT_MOST with that size lets GridView report the height of all its
        // rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
