/*
 * Finds each view of the work log submit screen in the source by its id, casts it to the field's
 * type and stores it on the target activity. Seven of these views also get a click listener that
 * forwards to target.onClick, which switches on the view id. bind must run before any bound field
 * is read, and unbind sets the same sixteen fields back to null.
 */
package com.lorvitix.yiyou.worklog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

/**
 * Typed on T, so the same binding serves SubmitWorklogActivity and any subclass, and it writes the
 * activity's package-private fields directly.
 */
public class SubmitWorklogActivity$$ViewBinder<T extends SubmitWorklogActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// When the id is absent from the layout, findRequiredView fails with an error that quotes
		// this description string, naming the field and the method. Binding therefore stops at the
		// first missing view instead of leaving a null field.
		view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
		target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
		// DebouncingOnClickListener passes one click and then ignores further clicks until it
		// re-enables itself with a task posted after that click. A quick double tap on back or
		// save therefore runs onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The title and the other fields with no method in their description are only looked up
		// and cast; they get no listener.
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
		target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.iv_title_right,
				"field 'mIvTitleRight' and method 'onClick'");
		target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
		target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
		view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
		target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
		view = finder.findRequiredView(source, R.id.et_worklog_submit, "field 'mEtWorklogSubmit'");
		target.mEtWorklogSubmit = finder.castView(view, R.id.et_worklog_submit, "field 'mEtWorklogSubmit'");
		view = finder.findRequiredView(source, R.id.ll_worklog_submit_edit_all,
				"field 'mLlWorklogSubmitEditAll'");
		target.mLlWorklogSubmitEditAll = finder.castView(view, R.id.ll_worklog_submit_edit_all,
				"field 'mLlWorklogSubmitEditAll'");
		view = finder.findRequiredView(source, R.id.btn_addmore_task,
				"field 'mBtnAddmoreTask' and method 'onClick'");
		target.mBtnAddmoreTask = finder.castView(view, R.id.btn_addmore_task, "field 'mBtnAddmoreTask'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_add_contact, "field 'mBtnAddContact' and method 'onClick'");
		target.mBtnAddContact = finder.castView(view, R.id.btn_add_contact, "field 'mBtnAddContact'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_worklog_task, "field 'mLlTask'");
		target.mLlTask = finder.castView(view, R.id.ll_worklog_task, "field 'mLlTask'");
		view = finder.findRequiredView(source, R.id.ll_record, "field 'mLlRecord' and method 'onClick'");
		target.mLlRecord = finder.castView(view, R.id.ll_record, "field 'mLlRecord'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_file, "field 'mLlFile' and method 'onClick'");
		target.mLlFile = finder.castView(view, R.id.ll_file, "field 'mLlFile'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_link, "field 'mLlLink' and method 'onClick'");
		target.mLlLink = finder.castView(view, R.id.ll_link, "field 'mLlLink'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// castView casts to the field's declared type, WorklogSubmitListView here, and fails with
		// an error naming the field if the layout holds a different view type.
		view = finder.findRequiredView(source, R.id.lv_worklog_submit, "field 'mLvWorklogSubmit'");
		target.mLvWorklogSubmit = finder.castView(view, R.id.lv_worklog_submit,
				"field 'mLvWorklogSubmit'");
		view = finder.findRequiredView(source, R.id.gv_worklog_submit_image, "field 'mGvWorklogSubmit'");
		target.mGvWorklogSubmit = finder.castView(view, R.id.gv_worklog_submit_image,
				"field 'mGvWorklogSubmit'");
		// The activity later shows, hides and fills this view according to how many contacts were
		// picked.
		view = finder.findRequiredView(source, R.id.tv_worklog_submit_send_appointed_friend_number,
				"field 'mTvWorklogSubmitSendAppointedFriendNumber'");
		target.mTvWorklogSubmitSendAppointedFriendNumber = finder.castView(view,
				R.id.tv_worklog_submit_send_appointed_friend_number, "field 'mTvWorklogSubmitSendAppointedFriendNumber'");
	}

	/**
	 * Only the field references are cleared; the click listeners already set on the views stay
	 * attached to them.
	 */
	@Override
	public void unbind(T target) {
		target.mTvBack = null;
		target.mTvTitle = null;
		target.mIvTitleRight = null;
		target.mBtnTitleRight = null;
		target.mLlTitleRight = null;
		target.mEtWorklogSubmit = null;
		target.mLlWorklogSubmitEditAll = null;
		target.mBtnAddmoreTask = null;
		target.mBtnAddContact = null;
		target.mLlTask = null;
		target.mLlRecord = null;
		target.mLlFile = null;
		target.mLlLink = null;
		target.mLvWorklogSubmit = null;
		target.mGvWorklogSubmit = null;
		target.mTvWorklogSubmitSendAppointedFriendNumber = null;
	}
}
