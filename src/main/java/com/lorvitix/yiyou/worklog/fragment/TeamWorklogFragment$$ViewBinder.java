/*
 * Binds the fragment's list view and refresh layout fields from the given source by id, failing
 * with the quoted field name when either view is absent, and nulls both fields on unbind.
 */
package com.lorvitix.yiyou.worklog.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

public class TeamWorklogFragment$$ViewBinder<T extends TeamWorklogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_worklog, "field 'mLvWorklog'");
    target.mLvWorklog = finder.castView(view, R.id.lv_worklog, "field 'mLvWorklog'");
    view = finder.findRequiredView(source, R.id.refresh_worklog, "field 'mRefreshWorklog'");
    target.mRefreshWorklog = finder.castView(view, R.id.refresh_worklog, "field 'mRefreshWorklog'");
  }

  /**
   * Drops both view references; the fragment calls ButterKnife.unbind from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mLvWorklog = null;
    target.mRefreshWorklog = null;
  }
}
