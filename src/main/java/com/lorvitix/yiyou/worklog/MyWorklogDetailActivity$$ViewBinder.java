/*
 * Connects the detail screen's annotated view fields to the views of its inflated layout and lets
 * go of them again. bind looks up each layout id in source and casts the view to the field's type.
 * It then stores the view on the target activity, once per field. unbind sets the same thirteen
 * fields back to null. bind must run after the layout is set, and unbind only after bind, or the
 * fields stay null.
 */
package com.lorvitix.yiyou.worklog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

public class MyWorklogDetailActivity$$ViewBinder<T extends com.lorvitix.yiyou.worklog.MyWorklogDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails the bind at once if an id is missing from the layout, and the quoted
     * field text names the field in that error. The title-right field is bound to the
     * btn_title_right id, so a change to that id in the layout must be made here as well.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatars, "field 'mAvatars'");
        target.mAvatars = finder.castView(view, R.id.avatars, "field 'mAvatars'");
        view = finder.findRequiredView(source, R.id.nickname, "field 'mNickname'");
        target.mNickname = finder.castView(view, R.id.nickname, "field 'mNickname'");
        view = finder.findRequiredView(source, R.id.addtimecn, "field 'mAddtimecn'");
        target.mAddtimecn = finder.castView(view, R.id.addtimecn, "field 'mAddtimecn'");
        view = finder.findRequiredView(source, R.id.click, "field 'mClick'");
        target.mClick = finder.castView(view, R.id.click, "field 'mClick'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.url, "field 'mUrl'");
        target.mUrl = finder.castView(view, R.id.url, "field 'mUrl'");
        view = finder.findRequiredView(source, R.id.nine_grid_layout, "field 'mNineGridLayout'");
        target.mNineGridLayout = finder.castView(view, R.id.nine_grid_layout, "field 'mNineGridLayout'");
        view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack'");
        target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mTvTitleRight'");
        target.mTvTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mTvTitleRight'");
        view = finder.findRequiredView(source, R.id.lv_worklog_detail_view, "field 'mLvDetailView'");
        target.mLvDetailView = finder.castView(view, R.id.lv_worklog_detail_view, "field 'mLvDetailView'");
        view = finder.findRequiredView(source, R.id.lv_worklog_detail_file, "field 'mLvDetailFile'");
        target.mLvDetailFile = finder.castView(view, R.id.lv_worklog_detail_file, "field 'mLvDetailFile'");
        view = finder.findRequiredView(source, R.id.lv_worklog_detail_task, "field 'mLvDetailTask'");
        target.mLvDetailTask = finder.castView(view, R.id.lv_worklog_detail_task, "field 'mLvDetailTask'");
    }

    /**
     * Clearing the fields lets the views be collected once the activity stops using them. Any
     * later access through these fields sees null.
     */
    @Override public void unbind(T target) {
        target.mAvatars = null;
        target.mNickname = null;
        target.mAddtimecn = null;
        target.mClick = null;
        target.mContent = null;
        target.mUrl = null;
        target.mNineGridLayout = null;
        target.mTvBack = null;
        target.mTvTitle = null;
        target.mTvTitleRight = null;
        target.mLvDetailView = null;
        target.mLvDetailFile = null;
        target.mLvDetailTask = null;
    }
}
