/*
 * Wires WorklogActivity's views and clicks. bind looks up each view by id in the source, casts it
 * to the type of its matching field and stores it on the target. For four of these views it also
 * installs a click listener that forwards to the target's single onClick. unbind clears the same
 * fields, so bind must run before any of them is read.
 */
package com.lorvitix.yiyou.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class WorklogActivity$$ViewBinder<T extends WorklogActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails with the given description when the id is absent from the source, so a
   * layout missing any of these ids stops binding at that view. The description names the field
   * and, where there is one, the click method, which points to the layout entry at fault.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    // The debouncing listener passes a tap to onClick and then ignores further taps on any
    // debounced view until the re-enable step queued by that tap has run on the main thread.
    // onClick tells the four views apart by their id.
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
    view = finder.findRequiredView(source, R.id.tv_worklog_select_me, "field 'mTvWorklogSelectMe'");
    target.mTvWorklogSelectMe = finder.castView(view, R.id.tv_worklog_select_me, "field 'mTvWorklogSelectMe'");
    // The underline is stored as a plain View with no cast, since its field is declared as View;
    // the team underline below is handled the same way.
    view = finder.findRequiredView(source, R.id.worklog_select_me_line, "field 'mWorklogSelectMeLine'");
    target.mWorklogSelectMeLine = view;
    view = finder.findRequiredView(source, R.id.ll_worklog_select_me, "field 'mLlWorklogSelectMe' and method 'onClick'");
    target.mLlWorklogSelectMe = finder.castView(view, R.id.ll_worklog_select_me, "field 'mLlWorklogSelectMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_worklog_select_team, "field 'mTvWorklogSelectTeam'");
    target.mTvWorklogSelectTeam = finder.castView(view, R.id.tv_worklog_select_team, "field 'mTvWorklogSelectTeam'");
    view = finder.findRequiredView(source, R.id.worklog_select_team_line, "field 'mWorklogSelectTeamLine'");
    target.mWorklogSelectTeamLine = view;
    view = finder.findRequiredView(source, R.id.ll_worklog_select_team, "field 'mLlWorklogSelectTeam' and method 'onClick'");
    target.mLlWorklogSelectTeam = finder.castView(view, R.id.ll_worklog_select_team, "field 'mLlWorklogSelectTeam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This row gets a field but no listener, so taps on it outside the two tab rows reach no
    // handler here.
    view = finder.findRequiredView(source, R.id.ll_worklog_select, "field 'mLlWorklogSelect'");
    target.mLlWorklogSelect = finder.castView(view, R.id.ll_worklog_select, "field 'mLlWorklogSelect'");
    view = finder.findRequiredView(source, R.id.rl_worklog_add, "field 'mRlWorklogAdd' and method 'onClick'");
    target.mRlWorklogAdd = finder.castView(view, R.id.rl_worklog_add, "field 'mRlWorklogAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_worklog_container, "field 'mFlWorklogContainer'");
    target.mFlWorklogContainer = finder.castView(view, R.id.fl_worklog_container, "field 'mFlWorklogContainer'");
  }

  /**
   * Nulls every field that bind set, in the same order, but leaves the click listeners installed
   * on the views.
   */
  @Override
  public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvTitleRight = null;
    target.mBtnTitleRight = null;
    target.mLlTitleRight = null;
    target.mTvWorklogSelectMe = null;
    target.mWorklogSelectMeLine = null;
    target.mLlWorklogSelectMe = null;
    target.mTvWorklogSelectTeam = null;
    target.mWorklogSelectTeamLine = null;
    target.mLlWorklogSelectTeam = null;
    target.mLlWorklogSelect = null;
    target.mRlWorklogAdd = null;
    target.mFlWorklogContainer = null;
  }
}
