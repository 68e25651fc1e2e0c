/*
 * Implements ButterKnife's ViewBinder for ContactSelectActivity. bind finds each of six required
 * views in the source, casts it and stores it in the activity's field. The back text and the
 * right-hand title button both forward clicks to onClick(View), which tells them apart by id.
 * unbind releases the same six references.
 */
package com.lorvitix.yiyou.worklog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class ContactSelectActivity$$ViewBinder<T extends ContactSelectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
        target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
        // The view passed on is the clicked one, so onClick can switch on view.getId(). Debouncing
        // drops an immediate second tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
        target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
        view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight' and method 'onClick'");
        target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
        // The same onClick receives the confirm button. The R.id.btn_title_right case returns the
        // selection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
        target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
        view = finder.findRequiredView(source, R.id.lv_constact_select, "field 'mLvConstactSelect'");
        target.mLvConstactSelect = finder.castView(view, R.id.lv_constact_select, "field 'mLvConstactSelect'");
    }

    /**
     * Nulls every field that bind set, so the activity holds no views after unbinding. A field
     * added to bind should also be cleared here.
     */
    @Override
    public void unbind(T target) {
        target.mTvBack = null;
        target.mTvTitle = null;
        target.mIvTitleRight = null;
        target.mBtnTitleRight = null;
        target.mLlTitleRight = null;
        target.mLvConstactSelect = null;
    }
}
