/*
 * Binds the login screen's views to the fields of a LoginActivity and wires its clickable views to
 * that activity's onClick. bind must run before the activity reads any of those fields. It looks
 * up each view by id in the source, casts it to the field's type and stores it on the target. Four
 * of the views also get a listener that forwards clicks to target.onClick. unbind sets all eight
 * fields back to null.
 */
package com.lorvitix.yiyou.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;
import com.flaviofaria.kenburnsview.KenBurnsView;

/**
 * The type bound T extends LoginActivity, which lets this binder, in the same package, write the
 * activity's package-private view fields directly.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and uses the quoted
    // description in the error to name the field that could not be bound.
    view = finder.findRequiredView(source, R.id.kenburns_login, "field 'mKenburnsLogin'");
    target.mKenburnsLogin = finder.castView(view, R.id.kenburns_login, "field 'mKenburnsLogin'");
    view = finder.findRequiredView(source, R.id.iv_login_logo, "field 'mIvLoginLogo'");
    target.mIvLoginLogo = finder.castView(view, R.id.iv_login_logo, "field 'mIvLoginLogo'");
    view = finder.findRequiredView(source, R.id.et_login_name, "field 'mEtLoginName'");
    target.mEtLoginName = finder.castView(view, R.id.et_login_name, "field 'mEtLoginName'");
    view = finder.findRequiredView(source, R.id.et_login_pwd, "field 'mEtLoginPwd'");
    target.mEtLoginPwd = finder.castView(view, R.id.et_login_pwd, "field 'mEtLoginPwd'");
    // This view fills a field and also routes to a method, so its description names both for the
    // error message.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    // DebouncingOnClickListener suppresses rapid repeat clicks. The button and the three text
    // links all share target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_organization, "field 'mTvSelectOrganization' and method 'onClick'");
    target.mTvSelectOrganization = finder.castView(view, R.id.tv_select_organization, "field 'mTvSelectOrganization'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'onClick'");
    target.mTvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'mTvForgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each reference set in bind, so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mKenburnsLogin = null;
    target.mIvLoginLogo = null;
    target.mEtLoginName = null;
    target.mEtLoginPwd = null;
    target.mBtnLogin = null;
    target.mTvSelectOrganization = null;
    target.mTvForgetPassword = null;
    target.mTvRegister = null;
  }
}
