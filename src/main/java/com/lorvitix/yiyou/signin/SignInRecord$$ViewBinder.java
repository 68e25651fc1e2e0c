/*
 * Binds the views of a SignInRecord activity's layout to its fields and later releases them. bind
 * looks up each id in the source, casts the view to the field's declared type and stores it. Only
 * the back view also gets a click handler, which calls the target's onClick. unbind nulls the same
 * seven fields, so it is meant to run after bind and must list every field that bind sets.
 */
package com.lorvitix.yiyou.signin;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lorvitix.yiyou.R;

// Generated code from Butter Knife. Do not modify!
public class SignInRecord$$ViewBinder<T extends com.lorvitix.yiyou.signin.SignInRecord> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes this description when the id is not in
    // the layout, so a renamed id breaks the screen at bind time rather than later.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // The debouncing listener lets rapid repeated taps on the back view reach onClick only once,
    // so finish is not called several times in a row.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight'");
    target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
    target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
    view = finder.findRequiredView(source, R.id.bdmap_record, "field 'mBdmapRecord'");
    target.mBdmapRecord = finder.castView(view, R.id.bdmap_record, "field 'mBdmapRecord'");
    view = finder.findRequiredView(source, R.id.vp_signin_record, "field 'mVpSigninRecord'");
    target.mVpSigninRecord = finder.castView(view, R.id.vp_signin_record, "field 'mVpSigninRecord'");
  }

  /**
   * Clears the references so the views can be released after the activity is gone; it does not
   * touch the click listener set in bind.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mBdmapRecord = null;
    target.mVpSigninRecord = null;
  }
}
