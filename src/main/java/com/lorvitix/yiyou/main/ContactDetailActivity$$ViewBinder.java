/*
 * Connects ContactDetailActivity's annotated view fields to the views of its layout and sends
 * clicks back to it. bind looks up each id through the Finder, casts the view to the field's type
 * and stores it on the target. The back text and the three action buttons also get a debounced
 * listener that forwards to the target's single onClick. unbind clears the same twelve fields, so
 * bind must run before any of them is used.
 */
package com.lorvitix.yiyou.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class ContactDetailActivity$$ViewBinder<T extends com.lorvitix.yiyou.main.ContactDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source, so every
   * one of these ids must exist in the inflated layout. The local view is reused for each lookup
   * in turn, and each listener is attached to whatever it holds at that moment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a double tap does not run onClick twice. The clicked view itself is passed on so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Display-only views are bound without any listener.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_contact_avatars, "field 'mIvContactAvatars'");
    target.mIvContactAvatars = finder.castView(view, R.id.iv_contact_avatars, "field 'mIvContactAvatars'");
    view = finder.findRequiredView(source, R.id.tv_contact_nickname, "field 'mTvContactNickname'");
    target.mTvContactNickname = finder.castView(view, R.id.tv_contact_nickname, "field 'mTvContactNickname'");
    view = finder.findRequiredView(source, R.id.tv_contact_identity, "field 'mTvContactIdentity'");
    target.mTvContactIdentity = finder.castView(view, R.id.tv_contact_identity, "field 'mTvContactIdentity'");
    view = finder.findRequiredView(source, R.id.tv_contact_sex, "field 'mTvContactSex'");
    target.mTvContactSex = finder.castView(view, R.id.tv_contact_sex, "field 'mTvContactSex'");
    view = finder.findRequiredView(source, R.id.tv_contact_sex_text, "field 'mTvContactSexText'");
    target.mTvContactSexText = finder.castView(view, R.id.tv_contact_sex_text, "field 'mTvContactSexText'");
    view = finder.findRequiredView(source, R.id.tv_contact_introduce, "field 'mTvContactIntroduce'");
    target.mTvContactIntroduce = finder.castView(view, R.id.tv_contact_introduce, "field 'mTvContactIntroduce'");
    view = finder.findRequiredView(source, R.id.tv_contact_introduce_text, "field 'mTvContactIntroduceText'");
    target.mTvContactIntroduceText = finder.castView(view, R.id.tv_contact_introduce_text, "field 'mTvContactIntroduceText'");
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'mBtnSendMessage' and method 'onClick'");
    target.mBtnSendMessage = finder.castView(view, R.id.btn_send_message, "field 'mBtnSendMessage'");
    // Same forwarding as for the back view; onClick tells the buttons apart only by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_video_call, "field 'mBtnVideoCall' and method 'onClick'");
    target.mBtnVideoCall = finder.castView(view, R.id.btn_video_call, "field 'mBtnVideoCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_call, "field 'mBtnAudioCall' and method 'onClick'");
    target.mBtnAudioCall = finder.castView(view, R.id.btn_audio_call, "field 'mBtnAudioCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvContactAvatars = null;
    target.mTvContactNickname = null;
    target.mTvContactIdentity = null;
    target.mTvContactSex = null;
    target.mTvContactSexText = null;
    target.mTvContactIntroduce = null;
    target.mTvContactIntroduceText = null;
    target.mBtnSendMessage = null;
    target.mBtnVideoCall = null;
    target.mBtnAudioCall = null;
  }
}
