/*
 * Looks up the list view and the refresh layout of a PersonWorklogFragment by id and casts each
 * into its field; a missing id or wrong view type makes bind throw, naming the field, and unbind
 * nulls both fields.
 */
package com.lorvitix.yiyou.worklog.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

public class PersonWorklogFragment$$ViewBinder<T extends PersonWorklogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_worklog, "field 'mLvWorklog'");
    target.mLvWorklog = finder.castView(view, R.id.lv_worklog, "field 'mLvWorklog'");
    view = finder.findRequiredView(source, R.id.refresh_worklog, "field 'mRefreshWorklog'");
    target.mRefreshWorklog = finder.castView(view, R.id.refresh_worklog, "field 'mRefreshWorklog'");
  }

  @Override
  public void unbind(T target) {
    target.mLvWorklog = null;
    target.mRefreshWorklog = null;
  }
}
