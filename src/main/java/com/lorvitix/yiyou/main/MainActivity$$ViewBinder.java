/*
 * Fills MainActivity's view fields from the inflated layout and sends clicks from seven of those
 * views to its single onClick method, so bind must run before any field is used, and unbind clears
 * the same twenty-one fields again. For each id, findRequiredView fetches the view from source and
 * castView narrows it to the field's declared type. The quoted description names the field and
 * method in the error raised when an id is missing or the view type does not match. Every click
 * goes to one method, so MainActivity tells the tabs and title buttons apart only by view id.
 */
package com.lorvitix.yiyou.main;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvitix.yiyou.R;

/**
 * Generic over T so the same binder also serves subclasses of MainActivity; it writes the
 * package-private fields directly, which is why those fields in MainActivity cannot be private.
 */
public class MainActivity$$ViewBinder<T extends com.lorvitix.yiyou.main.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each listener below is attached to whatever
        // view it holds at that moment, so a lookup must stay directly before its own
        // setOnClickListener.
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
        target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
        // The debouncing listener filters out repeated rapid clicks before calling target.onClick,
        // which then switches on the view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight' and method 'onClick'");
        target.mIvTitleRight = finder.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'");
        // MainActivity.initListener runs after binding and sets its own listener on this same
        // view, replacing this one, so taps on the title-bar icon open the popup instead of
        // reaching onClick.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        // The id and the field name differ here: btn_title_right fills a TextView field called
        // mTvTitleRight.
        view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mTvTitleRight' and method 'onClick'");
        target.mTvTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mTvTitleRight'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_title_right, "field 'mLlTitleRight'");
        target.mLlTitleRight = finder.castView(view, R.id.ll_title_right, "field 'mLlTitleRight'");
        view = finder.findRequiredView(source, R.id.iv_message, "field 'mIvMessage'");
        target.mIvMessage = finder.castView(view, R.id.iv_message, "field 'mIvMessage'");
        view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
        target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
        view = finder.findRequiredView(source, R.id.ll_message, "field 'mLlMessage' and method 'onClick'");
        target.mLlMessage = finder.castView(view, R.id.ll_message, "field 'mLlMessage'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_contacts, "field 'mIvContacts'");
        target.mIvContacts = finder.castView(view, R.id.iv_contacts, "field 'mIvContacts'");
        view = finder.findRequiredView(source, R.id.tv_contacts, "field 'mTvContacts'");
        target.mTvContacts = finder.castView(view, R.id.tv_contacts, "field 'mTvContacts'");
        view = finder.findRequiredView(source, R.id.ll_contacts, "field 'mLlContacts' and method 'onClick'");
        target.mLlContacts = finder.castView(view, R.id.ll_contacts, "field 'mLlContacts'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_domain, "field 'mIvDomain'");
        target.mIvDomain = finder.castView(view, R.id.iv_domain, "field 'mIvDomain'");
        view = finder.findRequiredView(source, R.id.tv_domain, "field 'mTvDomain'");
        target.mTvDomain = finder.castView(view, R.id.tv_domain, "field 'mTvDomain'");
        view = finder.findRequiredView(source, R.id.ll_domain, "field 'mLlDomain' and method 'onClick'");
        target.mLlDomain = finder.castView(view, R.id.ll_domain, "field 'mLlDomain'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_personal, "field 'mIvPersonal'");
        target.mIvPersonal = finder.castView(view, R.id.iv_personal, "field 'mIvPersonal'");
        view = finder.findRequiredView(source, R.id.tv_personal, "field 'mTvPersonal'");
        target.mTvPersonal = finder.castView(view, R.id.tv_personal, "field 'mTvPersonal'");
        view = finder.findRequiredView(source, R.id.ll_personal, "field 'mLlPersonal' and method 'onClick'");
        target.mLlPersonal = finder.castView(view, R.id.ll_personal, "field 'mLlPersonal'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_main_bottom_tab, "field 'mLlMainBottomTab'");
        target.mLlMainBottomTab = finder.castView(view, R.id.ll_main_bottom_tab, "field 'mLlMainBottomTab'");
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        // The top bar is cast to RelativeLayout, so a different root type in the layout fails here
        // at bind time rather than later when the field is used.
        view = finder.findRequiredView(source, R.id.main_activity_topbar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.main_activity_topbar, "field 'mTitleBar'");
        // mViewLine is declared as plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        target.mViewLine = view;
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to the
     * views and still hold target.
     */
    @Override public void unbind(T target) {
        target.mTvBack = null;
        target.mTvTitle = null;
        target.mIvTitleRight = null;
        target.mTvTitleRight = null;
        target.mLlTitleRight = null;
        target.mIvMessage = null;
        target.mTvMessage = null;
        target.mLlMessage = null;
        target.mIvContacts = null;
        target.mTvContacts = null;
        target.mLlContacts = null;
        target.mIvDomain = null;
        target.mTvDomain = null;
        target.mLlDomain = null;
        target.mIvPersonal = null;
        target.mTvPersonal = null;
        target.mLlPersonal = null;
        target.mLlMainBottomTab = null;
        target.mContainer = null;
        target.mTitleBar = null;
        target.mViewLine = null;
    }
}
