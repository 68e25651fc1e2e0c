/*
 * Connects the views of a ForgetPwdActivity to its fields and its click handler. bind looks up
 * each of the ten ids in source and casts each view into the matching field of target. On the
 * back, verify-code and submit views it also installs a listener that forwards to target.onClick.
 * unbind sets the same ten fields back to null, so bind must run before the activity touches any
 * of them.
 */
package com.lorvitix.yiyou.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class ForgetPwdActivity$$ViewBinder<T extends com.lorvitix.yiyou.login.ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if source lacks one of these ids, findRequiredView throws, and later
   * lookups in this method do not run. The description string, such as field 'mTvBack' and method
   * 'onClick', only serves to name what could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // been handled, so a quick double tap reaches onClick once. All three listeners call the same
    // onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
    target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mTvTitleRight'");
    target.mTvTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mTvTitleRight'");
    view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
    target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
    view = finder.findRequiredView(source, R.id.et_forget_account, "field 'mEtForgetAccount'");
    target.mEtForgetAccount = finder.castView(view, R.id.et_forget_account, "field 'mEtForgetAccount'");
    view = finder.findRequiredView(source, R.id.et_forget_resetpwd, "field 'mEtForgetResetpwd'");
    target.mEtForgetResetpwd = finder.castView(view, R.id.et_forget_resetpwd, "field 'mEtForgetResetpwd'");
    view = finder.findRequiredView(source, R.id.et_forget_verifycode, "field 'mEtForgetVerifycode'");
    target.mEtForgetVerifycode = finder.castView(view, R.id.et_forget_verifycode, "field 'mEtForgetVerifycode'");
    view = finder.findRequiredView(source, R.id.btn_forget_verifycode, "field 'mBtnForgetVerifycode' and method 'onClick'");
    target.mBtnForgetVerifycode = finder.castView(view, R.id.btn_forget_verifycode, "field 'mBtnForgetVerifycode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_forget_submit, "field 'mBtnForgetSubmit' and method 'onClick'");
    target.mBtnForgetSubmit = finder.castView(view, R.id.btn_forget_submit, "field 'mBtnForgetSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views and still point at target.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mTvTitleRight = null;
    target.mLlTitleRight = null;
    target.mEtForgetAccount = null;
    target.mEtForgetResetpwd = null;
    target.mEtForgetVerifycode = null;
    target.mBtnForgetVerifycode = null;
    target.mBtnForgetSubmit = null;
  }
}
