/*
 * Implements ButterKnife's ViewBinder for WebActivity. bind looks up each required view in the
 * source, casts it and stores it in the matching package-visible field, and routes clicks on the
 * exit row to the activity's onClick. unbind nulls the same five fields so the activity stops
 * holding its views.
 */
package com.lorvitix.yiyou.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvitix.yiyou.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_webview_exit, "field 'mIvWebviewExit'");
        target.mIvWebviewExit = finder.castView(view, R.id.iv_webview_exit, "field 'mIvWebviewExit'");
        view = finder.findRequiredView(source, R.id.rl_webview_exit, "field 'mRlWebviewExit' and method 'onClick'");
        target.mRlWebviewExit = finder.castView(view, R.id.rl_webview_exit, "field 'mRlWebviewExit'");
        // DebouncingOnClickListener ignores a rapid repeat tap, so onClick, which finishes the
        // activity, is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_webview_top_title, "field 'mTvWebviewTopTitle'");
        target.mTvWebviewTopTitle = finder.castView(view, R.id.tv_webview_top_title, "field 'mTvWebviewTopTitle'");
        view = finder.findRequiredView(source, R.id.rl_webview_top, "field 'mRlWebviewTop'");
        target.mRlWebviewTop = finder.castView(view, R.id.rl_webview_top, "field 'mRlWebviewTop'");
        view = finder.findRequiredView(source, R.id.af_webview, "field 'mAfWebview'");
        target.mAfWebview = finder.castView(view, R.id.af_webview, "field 'mAfWebview'");
    }

    /**
     * Clears the same fields that bind set. Any field added to bind should also be cleared here.
     */
    @Override
    public void unbind(T target) {
        target.mIvWebviewExit = null;
        target.mRlWebviewExit = null;
        target.mTvWebviewTopTitle = null;
        target.mRlWebviewTop = null;
        target.mAfWebview = null;
    }
}
