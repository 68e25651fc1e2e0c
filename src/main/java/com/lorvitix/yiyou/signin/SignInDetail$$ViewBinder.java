/*
 * Binds SignInDetail's views into its annotated fields. bind finds each id in source, casts it to
 * the field's type and stores it on the target, and unbind clears the same eleven fields.
 * findRequiredView throws when an id is missing from the inflated layout, so the layout and this
 * list must stay in step. Only the back view gets a click handler. It forwards to target.onClick
 * through a debouncing listener that ignores rapid repeat clicks, which keeps a double tap from
 * calling finish twice.
 */
package com.lorvitix.yiyou.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.view.CircleImageView;
import com.lorvitix.yiyou.worklog.WorklogSubmitGridView;

public class SignInDetail$$ViewBinder<T extends com.lorvitix.yiyou.signin.SignInDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings only describe each field for the error thrown when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This description names both a field and a method because the back view is stored and also
    // given the click handler.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    // castView throws if the view found cannot be cast to the field's declared type.
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // The MapView instance stored here is the one SignInDetail later forwards pause, resume and
    // destroy to.
    view = finder.findRequiredView(source, R.id.bdmap_detail, "field 'mBdmapDetail'");
    target.mBdmapDetail = finder.castView(view, R.id.bdmap_detail, "field 'mBdmapDetail'");
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'mIvDetailAvatar'");
    target.mIvDetailAvatar = finder.castView(view, R.id.civ_avatar, "field 'mIvDetailAvatar'");
    view = finder.findRequiredView(source, R.id.tv_detail_time, "field 'mTvDetailTime'");
    target.mTvDetailTime = finder.castView(view, R.id.tv_detail_time, "field 'mTvDetailTime'");
    view = finder.findRequiredView(source, R.id.tv_detail_address, "field 'mTvDetailAddress'");
    target.mTvDetailAddress = finder.castView(view, R.id.tv_detail_address, "field 'mTvDetailAddress'");
    view = finder.findRequiredView(source, R.id.gv_signin_detail_submit_image, "field 'mGvDetailImg'");
    target.mGvDetailImg = finder.castView(view, R.id.gv_signin_detail_submit_image, "field 'mGvDetailImg'");
    view = finder.findRequiredView(source, R.id.tv_detail_content, "field 'mTvDetailContent'");
    target.mTvDetailContent = finder.castView(view, R.id.tv_detail_content, "field 'mTvDetailContent'");
  }

  /**
   * Drops every view reference that bind set, so the target no longer holds the view tree.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mBdmapDetail = null;
    target.mIvDetailAvatar = null;
    target.mTvDetailTime = null;
    target.mTvDetailAddress = null;
    target.mGvDetailImg = null;
    target.mTvDetailContent = null;
  }
}
