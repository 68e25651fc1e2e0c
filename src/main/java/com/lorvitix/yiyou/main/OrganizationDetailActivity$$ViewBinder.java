/*
 * Wires OrganizationDetailActivity's seven view fields to their views in the layout and routes two
 * of them to its click handler. bind looks up each id in the source, casts the view into the
 * target's field, and attaches a click listener to the back text and the change-organization
 * button. unbind undoes the field assignments and should run only after bind has populated them.
 */
package com.lorvitix.yiyou.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.view.CircleImageView;

public class OrganizationDetailActivity$$ViewBinder<T extends OrganizationDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so a
    // renamed id shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // Both clickable views call the same target.onClick, which tells them apart by view id; the
    // debouncing listener lets only one of several rapid clicks through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_orgdetail_logo, "field 'mIvOrgdetailLogo'");
    target.mIvOrgdetailLogo = finder.castView(view, R.id.iv_orgdetail_logo, "field 'mIvOrgdetailLogo'");
    view = finder.findRequiredView(source, R.id.tv_orgdetail_name, "field 'mTvOrgdetailName'");
    target.mTvOrgdetailName = finder.castView(view, R.id.tv_orgdetail_name, "field 'mTvOrgdetailName'");
    view = finder.findRequiredView(source, R.id.tv_orgdetail_code, "field 'mTvOrgdetailCode'");
    target.mTvOrgdetailCode = finder.castView(view, R.id.tv_orgdetail_code, "field 'mTvOrgdetailCode'");
    view = finder.findRequiredView(source, R.id.tv_detail_intro, "field 'mTvOrgdetailIntro'");
    target.mTvOrgdetailIntro = finder.castView(view, R.id.tv_detail_intro, "field 'mTvOrgdetailIntro'");
    view = finder.findRequiredView(source, R.id.btn_change_org, "field 'mBtnChangeOrg' and method 'onClick'");
    target.mBtnChangeOrg = finder.castView(view, R.id.btn_change_org, "field 'mBtnChangeOrg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the seven fields bind assigned, so the target no longer holds references to the
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvOrgdetailLogo = null;
    target.mTvOrgdetailName = null;
    target.mTvOrgdetailCode = null;
    target.mTvOrgdetailIntro = null;
    target.mBtnChangeOrg = null;
  }
}
