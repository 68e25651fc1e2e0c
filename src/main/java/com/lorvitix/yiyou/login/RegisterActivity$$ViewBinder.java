/*
 * Connects RegisterActivity's annotated fields to the views in its layout and routes clicks on
 * three of those views to its onClick method. bind runs once per screen with a Finder that knows
 * how to search the source, which is usually the activity itself. unbind later clears every field
 * that bind set. Each id, field and message text form a fixed set, so a layout id that is renamed
 * without a matching change here fails when bind runs rather than at the view's first use.
 */
package com.lorvitix.yiyou.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // A DebouncingOnClickListener drops a click that arrives while another debounced click is
    // still being handled. A quick double tap on back, the code button or submit therefore reaches
    // onClick once.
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
    view = finder.findRequiredView(source, R.id.et_register_account, "field 'mEtRegisterAccount'");
    target.mEtRegisterAccount = finder.castView(view, R.id.et_register_account, "field 'mEtRegisterAccount'");
    view = finder.findRequiredView(source, R.id.et_register_pwd, "field 'mEtRegisterPwd'");
    target.mEtRegisterPwd = finder.castView(view, R.id.et_register_pwd, "field 'mEtRegisterPwd'");
    view = finder.findRequiredView(source, R.id.et_register_pwd2, "field 'mEtRegisterPwd2'");
    target.mEtRegisterPwd2 = finder.castView(view, R.id.et_register_pwd2, "field 'mEtRegisterPwd2'");
    view = finder.findRequiredView(source, R.id.et_verify_code, "field 'mEtVerifyCode'");
    target.mEtVerifyCode = finder.castView(view, R.id.et_verify_code, "field 'mEtVerifyCode'");
    view = finder.findRequiredView(source, R.id.btn_verify_code, "field 'mBtnVerifyCode' and method 'onClick'");
    target.mBtnVerifyCode = finder.castView(view, R.id.btn_verify_code, "field 'mBtnVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'mBtnRegisterSubmit' and method 'onClick'");
    target.mBtnRegisterSubmit = finder.castView(view, R.id.btn_register_submit, "field 'mBtnRegisterSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The listeners set in bind stay on the views and keep a
    // reference to target for as long as those views exist.
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mTvTitleRight = null;
    target.mLlTitleRight = null;
    target.mEtRegisterAccount = null;
    target.mEtRegisterPwd = null;
    target.mEtRegisterPwd2 = null;
    target.mEtVerifyCode = null;
    target.mBtnVerifyCode = null;
    target.mBtnRegisterSubmit = null;
  }
}
