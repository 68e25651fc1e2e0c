/*
 * Wires the contacts fragment's list view and swipe-refresh layout from a layout by resource id,
 * and clears them again.
 */
package com.lorvitix.yiyou.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears only in the error ButterKnife raises when the required view is
    // absent from the source.
    view = finder.findRequiredView(source, R.id.lv_constacts, "field 'mLvConstacts'");
    target.mLvConstacts = finder.castView(view, R.id.lv_constacts, "field 'mLvConstacts'");
    view = finder.findRequiredView(source, R.id.refresh_contacts, "field 'mRefreshContacts'");
    target.mRefreshContacts = finder.castView(view, R.id.refresh_contacts, "field 'mRefreshContacts'");
  }

  @Override public void unbind(T target) {
    // Nulling both fields drops the fragment's hold on views that are being destroyed.
    target.mLvConstacts = null;
    target.mRefreshContacts = null;
  }
}
