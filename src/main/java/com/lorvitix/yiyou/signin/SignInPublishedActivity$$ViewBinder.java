/*
 * Connects the views of the sign-in publish layout to the activity's fields and later releases
 * them. bind looks up each id through the Finder and casts the view to the field's type. The
 * Finder reports the quoted field description when a required view is missing. unbind sets the
 * same fields back to null. The activity calls ButterKnife.bind(this) in initView, before any
 * other code touches these views.
 */
package com.lorvitix.yiyou.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

public class SignInPublishedActivity$$ViewBinder<T extends SignInPublishedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where the ids are looked up, here the activity passed to ButterKnife.bind, and
   * target receives the views; the quoted strings only name the field in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
    target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
    target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_sign_published_address, "field 'mTvSignPublishedAddress'");
    target.mTvSignPublishedAddress = finder.castView(view, R.id.tv_sign_published_address, "field 'mTvSignPublishedAddress'");
    view = finder.findRequiredView(source, R.id.et_signin_published_content, "field 'mEtSigninPublishedContent'");
    target.mEtSigninPublishedContent = finder.castView(view, R.id.et_signin_published_content, "field 'mEtSigninPublishedContent'");
    view = finder.findRequiredView(source, R.id.gv_signin_published, "field 'mGvSigninPublished'");
    target.mGvSigninPublished = finder.castView(view, R.id.gv_signin_published, "field 'mGvSigninPublished'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
  }

  /**
   * Nulls each of the nine fields bind set, so the activity object no longer holds references to
   * the views or their context.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mTvSignPublishedAddress = null;
    target.mEtSigninPublishedContent = null;
    target.mGvSigninPublished = null;
    target.mBtnLogin = null;
  }
}
