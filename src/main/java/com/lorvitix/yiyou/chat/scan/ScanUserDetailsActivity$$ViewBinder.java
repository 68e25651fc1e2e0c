/*
 * Wires the views of ScanUserDetailsActivity's layout into its fields and routes two views' clicks
 * to its onClick method. bind looks up ten views by id in the given source, casts each to its
 * field's type and stores it on the target. The back text and the add button also get a listener
 * that forwards to target.onClick. unbind clears the same ten fields, so bind must run after the
 * layout is set.
 */
package com.lorvitix.yiyou.chat.scan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class ScanUserDetailsActivity$$ViewBinder<T extends ScanUserDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // source, so every id here must exist in the layout passed to setContentView.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // The debouncing listener ignores a click that arrives before the previous click's main-loop
    // pass has ended, so a fast double tap calls onClick only once.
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
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
    target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
    view = finder.findRequiredView(source, R.id.iv_scan_avatars, "field 'mIvScanAvatars'");
    target.mIvScanAvatars = finder.castView(view, R.id.iv_scan_avatars, "field 'mIvScanAvatars'");
    view = finder.findRequiredView(source, R.id.tv_scan_nickname, "field 'mTvScanNickname'");
    target.mTvScanNickname = finder.castView(view, R.id.tv_scan_nickname, "field 'mTvScanNickname'");
    view = finder.findRequiredView(source, R.id.tv_scan_identy, "field 'mTvScanIdenty'");
    target.mTvScanIdenty = finder.castView(view, R.id.tv_scan_identy, "field 'mTvScanIdenty'");
    view = finder.findRequiredView(source, R.id.iv_scan_sex, "field 'mIvScanSex'");
    target.mIvScanSex = finder.castView(view, R.id.iv_scan_sex, "field 'mIvScanSex'");
    view = finder.findRequiredView(source, R.id.btn_scan_add, "field 'mBtnScanAdd' and method 'onClick'");
    target.mBtnScanAdd = finder.castView(view, R.id.btn_scan_add, "field 'mBtnScanAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mIvScanAvatars = null;
    target.mTvScanNickname = null;
    target.mTvScanIdenty = null;
    target.mIvScanSex = null;
    target.mBtnScanAdd = null;
  }
}
