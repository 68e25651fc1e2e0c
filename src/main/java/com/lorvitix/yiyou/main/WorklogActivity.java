/*
 * Shows the work-log screen with two tabs, a personal log and a team log, whose fragments share
 * one container and are switched by hiding and showing rather than replacing. onCreate inflates
 * the layout, binds the views through ButterKnife, sets the title, picks up fragments restored by
 * tag and selects the personal tab. Clicks on the back button, the two tabs and the add area all
 * arrive at onClick, and the add area opens the submit screen. The analytics calls in onResume and
 * onPause pair up for each visible period.
 */
package com.lorvitix.yiyou.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.worklog.SubmitWorklogNewActivity;
import com.lorvitix.yiyou.worklog.fragment.PersonWorklogNewFragment;
import com.lorvitix.yiyou.worklog.fragment.TeamWorklogNewFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class WorklogActivity extends FragmentActivity {

    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right)
    TextView mBtnTitleRight;
    @Bind(R.id.ll_title_right)
    LinearLayout mLlTitleRight;
    @Bind(R.id.tv_worklog_select_me)
    TextView mTvWorklogSelectMe;
    @Bind(R.id.worklog_select_me_line)
    View mWorklogSelectMeLine;
    @Bind(R.id.ll_worklog_select_me)
    LinearLayout mLlWorklogSelectMe;
    @Bind(R.id.tv_worklog_select_team)
    TextView mTvWorklogSelectTeam;
    @Bind(R.id.worklog_select_team_line)
    View mWorklogSelectTeamLine;
    @Bind(R.id.ll_worklog_select_team)
    LinearLayout mLlWorklogSelectTeam;
    @Bind(R.id.ll_worklog_select)
    LinearLayout mLlWorklogSelect;
    @Bind(R.id.rl_worklog_add)
    RelativeLayout mRlWorklogAdd;
    @Bind(R.id.fl_worklog_container)
    FrameLayout mFlWorklogContainer;
    //个人日志Fragment
    private PersonWorklogNewFragment myWorkLogFragment;
    //团队日志Fragment
    private TeamWorklogNewFragment teamWorkLogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worklog);
        // initView must run before initData, since the title is set through mTvTitle, which stays
        // null until ButterKnife binds it.
        initView();
        initData();
        // A recreated screen gets back the fragments the fragment manager restored, so they are
        // shown and hidden rather than added a second time.
        myWorkLogFragment = (PersonWorklogNewFragment) getSupportFragmentManager().findFragmentByTag("myWorkLogFragment");
        teamWorkLogFragment = (TeamWorklogNewFragment) getSupportFragmentManager().findFragmentByTag("teamWorkLogFragment");
        // Opens on the personal tab on every creation, including after recreation.
        setTabSelection(0);
        // Tells the Umeng push agent the app has started; this runs each time this screen is
        // created.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can time each stay on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds an explicit intent for this screen so any caller can open it from its own context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WorklogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resets both tabs to gray, hides every fragment created so far, then colors the chosen tab
     * and adds its fragment on first use or shows it otherwise, all in one transaction. Example:
     * launch selects 0 and adds the personal fragment; tapping team hides it and adds the team
     * fragment; tapping me again hides both and shows the personal one. An index other than 0 or 1
     * leaves both tabs gray and every fragment hidden.
     */
    private void setTabSelection(int index) {
        resetTab();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // 隐藏掉所有的Fragment
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                mTvWorklogSelectMe.setTextColor(UIUtils.getColor(R.color.study_chat_theme_color));
                mWorklogSelectMeLine.setBackgroundColor(UIUtils.getColor(R.color.study_chat_theme_color));
                if (myWorkLogFragment == null) {
                    myWorkLogFragment = new PersonWorklogNewFragment();
                    // The tag must match the one looked up in onCreate, or a recreated screen
                    // would add a second personal fragment over the restored one.
                    fragmentTransaction.add(R.id.fl_worklog_container, myWorkLogFragment, "myWorkLogFragment");
                } else {
                    fragmentTransaction.show(myWorkLogFragment);
                }
                break;
            case 1:
                mTvWorklogSelectTeam.setTextColor(UIUtils.getColor(R.color.study_chat_theme_color));
                mWorklogSelectTeamLine.setBackgroundColor(UIUtils.getColor(R.color.study_chat_theme_color));
                if (teamWorkLogFragment == null) {
                    teamWorkLogFragment = new TeamWorklogNewFragment();
                    // Same tag rule as the personal fragment; it is only created the first time
                    // the team tab is chosen.
                    fragmentTransaction.add(R.id.fl_worklog_container, teamWorkLogFragment, "teamWorkLogFragment");
                } else {
                    fragmentTransaction.show(teamWorkLogFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * A null fragment was never added, so it is skipped. Hiding in the same transaction as the
     * show applies the switch as one step.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (myWorkLogFragment != null) {
            transaction.hide(myWorkLogFragment);
        }
        if (teamWorkLogFragment != null) {
            transaction.hide(teamWorkLogFragment);
        }
    }

    /**
     * Sets the inactive look, gray text and a white underline, which setTabSelection then
     * overrides for the chosen tab.
     */
    private void resetTab() {
        mTvWorklogSelectMe.setTextColor(UIUtils.getColor(R.color.color_gray_9C9C9C));
        mTvWorklogSelectTeam.setTextColor(UIUtils.getColor(R.color.color_gray_9C9C9C));
        mWorklogSelectMeLine.setBackgroundColor(Color.WHITE);
        mWorklogSelectTeamLine.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        mTvTitle.setText("日志");
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    /**
     * These ids match the four listeners installed by the generated binder, and each click is
     * routed by view id.
     */
    @OnClick({R.id.tv_back, R.id.ll_worklog_select_me, R.id.ll_worklog_select_team, R.id.rl_worklog_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_worklog_select_me:
                setTabSelection(0);
                break;
            case R.id.ll_worklog_select_team:
                setTabSelection(1);
                break;
            case R.id.rl_worklog_add:
                // Starts the submit screen without asking for a result.
                startActivity(new Intent(this, SubmitWorklogNewActivity.class));
                break;
        }
    }

}
