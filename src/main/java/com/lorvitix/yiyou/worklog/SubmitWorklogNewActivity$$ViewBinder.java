/*
 * Connects the worklog submit screen's fields to the views of its layout, and later lets go of
 * them. bind looks up each of nineteen ids in source, casts the found view to the field's type and
 * stores it on target. Eight of those views also get a click listener that passes the clicked view
 * to target.onClick, which tells them apart by id. unbind sets the same nineteen fields to null,
 * so bind has to run before the screen reads any of them.
 */
package com.lorvitix.yiyou.worklog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

/**
 * T is bounded by SubmitWorklogNewActivity so the binder can write that class's package-visible
 * fields and call its onClick directly.
 */
public class SubmitWorklogNewActivity$$ViewBinder<T extends SubmitWorklogNewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text argument of each findRequiredView call names the field, and the method too where a
   * listener is attached. A layout lacking the id therefore fails with a message saying what
   * needed it, and castView reuses the same text when the view's type does not match the field.
   * The local view is reused, so each listener below attaches to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick. All eight
    // listeners in this method forward to the same target.onClick, so a clickable view added here
    // also needs a case for its id there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views whose text lacks "and method" only get a field; this binder routes none of their
    // clicks.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.ll_title_bar, "field 'mLlTitleBar'");
    target.mLlTitleBar = finder.castView(view, R.id.ll_title_bar, "field 'mLlTitleBar'");
    view = finder.findRequiredView(source, R.id.et_worklog_submit, "field 'mEtWorklogSubmit'");
    target.mEtWorklogSubmit = finder.castView(view, R.id.et_worklog_submit, "field 'mEtWorklogSubmit'");
    view = finder.findRequiredView(source, R.id.cam_btn_icon, "field 'mCamBtnIcon' and method 'onClick'");
    target.mCamBtnIcon = finder.castView(view, R.id.cam_btn_icon, "field 'mCamBtnIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pic_btn_icon, "field 'mPicBtnIcon' and method 'onClick'");
    target.mPicBtnIcon = finder.castView(view, R.id.pic_btn_icon, "field 'mPicBtnIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_btn_icon, "field 'mRecordBtnIcon' and method 'onClick'");
    target.mRecordBtnIcon = finder.castView(view, R.id.record_btn_icon, "field 'mRecordBtnIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.file_btn_icon, "field 'mFileBtnIcon' and method 'onClick'");
    target.mFileBtnIcon = finder.castView(view, R.id.file_btn_icon, "field 'mFileBtnIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_btn_icon, "field 'mLinkBtnIcon' and method 'onClick'");
    target.mLinkBtnIcon = finder.castView(view, R.id.link_btn_icon, "field 'mLinkBtnIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_worklog_submit_edit_all, "field 'mLlWorklogSubmitEditAll'");
    target.mLlWorklogSubmitEditAll = finder.castView(view, R.id.ll_worklog_submit_edit_all, "field 'mLlWorklogSubmitEditAll'");
    view = finder.findRequiredView(source, R.id.iv_submit_add_task, "field 'mIvSubmitAddTask' and method 'onClick'");
    target.mIvSubmitAddTask = finder.castView(view, R.id.iv_submit_add_task, "field 'mIvSubmitAddTask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_worklog_task, "field 'mLlWorklogTask'");
    target.mLlWorklogTask = finder.castView(view, R.id.ll_worklog_task, "field 'mLlWorklogTask'");
    view = finder.findRequiredView(source, R.id.gv_worklog_submit_contacts, "field 'mGvWorklogSubmitContacts'");
    target.mGvWorklogSubmitContacts = finder.castView(view, R.id.gv_worklog_submit_contacts, "field 'mGvWorklogSubmitContacts'");
    view = finder.findRequiredView(source, R.id.lv_worklog_submit_file, "field 'mLvWorklogSubmitFile'");
    target.mLvWorklogSubmitFile = finder.castView(view, R.id.lv_worklog_submit_file, "field 'mLvWorklogSubmitFile'");
    view = finder.findRequiredView(source, R.id.gv_worklog_submit_image, "field 'mGvWorklogSubmitImage'");
    target.mGvWorklogSubmitImage = finder.castView(view, R.id.gv_worklog_submit_image, "field 'mGvWorklogSubmitImage'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_worklog_maintask, "field 'mEtWorklogMainTask'");
    target.mEtWorklogMainTask = finder.castView(view, R.id.et_worklog_maintask, "field 'mEtWorklogMainTask'");
    view = finder.findRequiredView(source, R.id.et_worklog_maincount, "field 'mEtWorklogMainCount'");
    target.mEtWorklogMainCount = finder.castView(view, R.id.et_worklog_maincount, "field 'mEtWorklogMainCount'");
  }

  /**
   * Drops the activity's references to the views. The click listeners set in bind stay on the
   * views, and any field read after this is null.
   */
  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTitleBar = null;
    target.mLlTitleBar = null;
    target.mEtWorklogSubmit = null;
    target.mCamBtnIcon = null;
    target.mPicBtnIcon = null;
    target.mRecordBtnIcon = null;
    target.mFileBtnIcon = null;
    target.mLinkBtnIcon = null;
    target.mLlWorklogSubmitEditAll = null;
    target.mIvSubmitAddTask = null;
    target.mLlWorklogTask = null;
    target.mGvWorklogSubmitContacts = null;
    target.mLvWorklogSubmitFile = null;
    target.mGvWorklogSubmitImage = null;
    target.mBtnSubmit = null;
    target.mEtWorklogMainTask = null;
    target.mEtWorklogMainCount = null;
  }
}
