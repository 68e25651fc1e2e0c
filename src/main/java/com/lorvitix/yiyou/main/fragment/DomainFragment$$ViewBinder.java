/*
 * Binds the five header views of the DomainFragment layout onto its fields and clears them again.
 * bind looks up each id with findRequiredView, which fails with the quoted field name if the
 * layout lacks that view, then castView converts it to the field's type. unbind nulls the same
 * five fields.
 */
package com.lorvitix.yiyou.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.view.CircleImageView;

public class DomainFragment$$ViewBinder<T extends DomainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_org_logo, "field 'mIvOrgLogo'");
    target.mIvOrgLogo = finder.castView(view, R.id.iv_org_logo, "field 'mIvOrgLogo'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
    target.mTvUsername = finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
    view = finder.findRequiredView(source, R.id.tv_identity, "field 'mTvIdentity'");
    target.mTvIdentity = finder.castView(view, R.id.tv_identity, "field 'mTvIdentity'");
    view = finder.findRequiredView(source, R.id.tv_orgname, "field 'mTvOrgname'");
    target.mTvOrgname = finder.castView(view, R.id.tv_orgname, "field 'mTvOrgname'");
    view = finder.findRequiredView(source, R.id.tv_find_org_detail, "field 'mTvFindOrgDetail'");
    target.mTvFindOrgDetail = finder.castView(view, R.id.tv_find_org_detail, "field 'mTvFindOrgDetail'");
  }

  /**
   * Called from ButterKnife.unbind in onDestroyView, so the fragment keeps no header views after
   * its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.mIvOrgLogo = null;
    target.mTvUsername = null;
    target.mTvIdentity = null;
    target.mTvOrgname = null;
    target.mTvFindOrgDetail = null;
  }
}
