package com.zennomex.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that asks for more rows when the user scrolls to its start (older messages) or end.
 * One request runs at a time; onRefreshComplete allows the next. Other scroll listeners are added
 * with addOnScrollListener.
 */
public class AutoRefreshListView extends ListView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Mode mMode = Mode.START;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mStartExhausted;
    private boolean mUserScrolling;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mUserScrolling = scrollState != SCROLL_STATE_IDLE;
                for (OnScrollListener listener : scrollListeners) listener.onScrollStateChanged(view, scrollState);
                refreshIfAtEdge(getFirstVisiblePosition(), getChildCount(), getCount());
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener listener : scrollListeners) listener.onScroll(view, first, visible, total);
                refreshIfAtEdge(first, visible, total);
            }
        });
    }

    private void refreshIfAtEdge(int first, int visible, int total) {
        if (!mUserScrolling || mRefreshing || mListener == null || total == 0) return;
        if (first == 0 && mMode != Mode.END && !mStartExhausted) {
            mRefreshing = true;
            mListener.onRefreshFromStart();
        } else if (first + visible >= total && mMode != Mode.START) {
            mRefreshing = true;
            mListener.onRefreshFromEnd();
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /**
     * Ends a request that brought count rows of a page of pageSize. A shorter page with hasMore
     * false means the start holds nothing older, so it is not asked again.
     */
    public void onRefreshComplete(int count, int pageSize, boolean hasMore) {
        mRefreshing = false;
        mStartExhausted = count < pageSize && !hasMore;
    }

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }
}
