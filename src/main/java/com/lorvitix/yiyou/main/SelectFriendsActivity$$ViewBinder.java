/*
 * Connects SelectFriendsActivity's views to its fields. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. For the back button and the
 * right title button it also installs a click listener that forwards to the target's onClick.
 * unbind clears the same six fields, so it pairs with an earlier bind.
 */
package com.lorvitix.yiyou.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class SelectFriendsActivity$$ViewBinder<T extends com.lorvitix.yiyou.main.SelectFriendsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source; the string only names the
        // field and method for that failure message.
        view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
        target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
        // The debouncing listener drops rapid repeated taps. Both buttons forward to the same
        // onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
        target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
        view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mTvTitleRight' and method 'onClick'");
        target.mTvTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mTvTitleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lv_constacts, "field 'mLvConstacts'");
        target.mLvConstacts = finder.castView(view, R.id.lv_constacts, "field 'mLvConstacts'");
        view = finder.findRequiredView(source, R.id.refresh_contacts, "field 'mRefreshContacts'");
        target.mRefreshContacts = finder.castView(view, R.id.refresh_contacts, "field 'mRefreshContacts'");
    }

    /**
     * Only the fields are set to null; the click listeners installed in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mTvBack = null;
        target.mTvTitle = null;
        target.mIvTitleRight = null;
        target.mTvTitleRight = null;
        target.mLvConstacts = null;
        target.mRefreshContacts = null;
    }
}
