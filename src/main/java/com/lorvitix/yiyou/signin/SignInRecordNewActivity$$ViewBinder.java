/*
 * Binds the views of a SignInRecordNewActivity's single-record layout to its fields and later
 * releases them. bind looks up each id in the source, casts the view to the field's type and
 * stores it. The back view also gets a click handler that calls the target's onClick. unbind nulls
 * the same ten fields, so any field added to bind must also be cleared there.
 */
package com.lorvitix.yiyou.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.view.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class SignInRecordNewActivity$$ViewBinder<T extends com.lorvitix.yiyou.signin.SignInRecordNewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup replaces the local view reference, so only the back view, handled first, gets a
   * listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail and reports the field and method named in this
    // text.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // Rapid repeated taps on the back view reach onClick only once.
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
    // This layout holds the detail card that the activity makes clickable to open the record's
    // detail screen.
    view = finder.findRequiredView(source, R.id.rl_signin_record_new_detail, "field 'mRelativeLayout'");
    target.mRelativeLayout = finder.castView(view, R.id.rl_signin_record_new_detail, "field 'mRelativeLayout'");
    view = finder.findRequiredView(source, R.id.tv_signin_new_record_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_signin_new_record_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.tv_signin_new_record_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_signin_new_record_time, "field 'mTvTime'");
    // The avatar is cast to the app's CircleImageView, so the layout must declare that type for
    // this id.
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'mCivAvatar'");
    target.mCivAvatar = finder.castView(view, R.id.civ_avatar, "field 'mCivAvatar'");
  }

  /**
   * Drops every view reference taken in bind so the views can be released once the activity is
   * gone.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mBdmapRecord = null;
    target.mRelativeLayout = null;
    target.mTvAddress = null;
    target.mTvTime = null;
    target.mCivAvatar = null;
  }
}
