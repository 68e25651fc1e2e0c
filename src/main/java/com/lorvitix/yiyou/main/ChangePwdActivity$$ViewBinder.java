/*
 * Binds the change-password screen's views to the activity's fields and connects two of them to
 * its click handler. This is the ButterKnife binder that ButterKnife.bind runs for
 * ChangePwdActivity. bind looks up eleven views by ID and casts each to its field's type, and
 * unbind sets those fields back to null.
 */
package com.lorvitix.yiyou.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an ID is missing from the inflated layout, so every view listed
     * here must exist in the activity's layout. The single view variable is reused for each
     * lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
        target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
        // The back view and the change button forward to target.onClick. The debouncing listener
        // drops extra clicks that arrive before the pending one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
        target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
        view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mTvTitleRight'");
        // The ID is a button's, but the view is cast to the field's declared TextView type.
        target.mTvTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mTvTitleRight'");
        view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
        target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
        view = finder.findRequiredView(source, R.id.tv_change_text, "field 'mTvChangeText'");
        target.mTvChangeText = finder.castView(view, R.id.tv_change_text, "field 'mTvChangeText'");
        view = finder.findRequiredView(source, R.id.tv_change_account, "field 'mTvChangeAccount'");
        target.mTvChangeAccount = finder.castView(view, R.id.tv_change_account, "field 'mTvChangeAccount'");
        view = finder.findRequiredView(source, R.id.et_original_password, "field 'mEtOriginalPassword'");
        target.mEtOriginalPassword = finder.castView(view, R.id.et_original_password, "field 'mEtOriginalPassword'");
        view = finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPassword'");
        target.mEtNewPassword = finder.castView(view, R.id.et_new_password, "field 'mEtNewPassword'");
        view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
        target.mEtConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
        view = finder.findRequiredView(source, R.id.btn_change_pwd, "field 'mBtnChangePwd' and method 'onClick'");
        target.mBtnChangePwd = finder.castView(view, R.id.btn_change_pwd, "field 'mBtnChangePwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared. The click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mTvBack = null;
        target.mTvTitle = null;
        target.mIvTitleRight = null;
        target.mTvTitleRight = null;
        target.mLlTitleRight = null;
        target.mTvChangeText = null;
        target.mTvChangeAccount = null;
        target.mEtOriginalPassword = null;
        target.mEtNewPassword = null;
        target.mEtConfirmPassword = null;
        target.mBtnChangePwd = null;
    }
}
