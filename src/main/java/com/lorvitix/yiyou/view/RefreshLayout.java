/*
 * A SwipeRefreshLayout that adds load-more: once a load listener is set, it finds its first
 * ListView child and watches its scrolling, calling onLoad when scrolling stops at the last item.
 * mLoading blocks repeat calls until the caller resets it.
 */
package com.lorvitix.yiyou.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，并在子ListView滚动到最后一项时上拉加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener mOnLoadListener;
    private ListView mListView;
    private boolean mLoading;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ListView's scroll listener is taken only once a load listener is set. */
    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
        // The children may not be attached yet when this runs, so onLayout keeps retrying until a
        // ListView is found.
        findListView();
    }

    /**
     * Must be called with false after each load finishes; while mLoading stays true, load never
     * calls the listener again.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null && mOnLoadListener != null) {
            findListView();
        }
    }

    private void findListView() {
        // The search stops at the first ListView, and that view's existing scroll listener is
        // replaced by this one.
        for (int i = 0; i < getChildCount() && mListView == null; i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Fires only when scrolling comes to rest with the last row visible: with
                        // 20 rows, getLastVisiblePosition must be 19. An empty list never loads.
                        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                                && view.getLastVisiblePosition() == view.getCount() - 1) {
                            load();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        }
    }

    private void load() {
        if (mOnLoadListener != null && !mLoading) {
            // Set before onLoad, so another stop at the bottom while the load runs is ignored.
            mLoading = true;
            mOnLoadListener.onLoad();
        }
    }
}
