/*
 * Stands in for the library's layout with a much smaller one. At inflation, the first
 * RefreshHeader child and the first RefreshFooter child sit above and below the first other child.
 * A vertical drag at an edge moves every child by the drag times dragRate. Passing the header's or
 * footer's height before release starts a refresh or a load. Each state change goes to the header
 * and footer. finishRefresh or finishLoadMore returns the layout to None after the delay that the
 * view's onFinish gives.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Replacement for SmartRefreshLayout 1.x: hosts one content view, plus an optional child header
 * (a RefreshHeader) above it and footer (a RefreshFooter) below it. Pulling down at the top of the
 * content past the header's height refreshes; pulling up at its end past the footer's height
 * loads more. The content and both views move together by the pulled distance.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    /** How far to pull when there is no header or footer to measure. */
    private final int defaultHeight;
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCaller;
    private boolean enableOverScrollDrag;
    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean initialized;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            View view = header.getView();
            view.layout(view.getLeft(), -view.getMeasuredHeight(), view.getRight(), 0);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(view.getLeft(), bottom - top, view.getRight(), bottom - top + view.getMeasuredHeight());
        }
        if (!initialized) {
            initialized = true;
            RefreshKernel kernel = () -> this;
            if (header != null) {
                header.onInitialized(kernel, height(header), maxDrag(header));
            }
            if (footer != null) {
                footer.onInitialized(kernel, height(footer), maxDrag(footer));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            float dy = event.getY() - downY;
            return dy > touchSlop && canPull(true) || dy < -touchSlop && canPull(false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canPull(boolean down) {
        if (content == null) {
            return false;
        }
        return down ? (enableRefresh || enableOverScrollDrag) && !content.canScrollVertically(-1)
                : (enableLoadMore || enableOverScrollDrag) && !content.canScrollVertically(1);
    }

    private boolean isPulling() {
        return state == RefreshState.None || state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
    }

    /**
     * Follows the finger; dy is the distance from where it went down, positive downwards.
     */
    private void drag(float dy) {
        if (!isPulling()) {
            return;
        }
        boolean down = dy > 0;
        if (!canPull(down)) {
            moveSpinner(0);
            return;
        }
        RefreshInternal view = down ? header : footer;
        int height = height(view);
        int offset = (int) Math.min(Math.abs(dy) * dragRate, maxDrag(view));
        moveSpinner(down ? offset : -offset);
        if (down ? enableRefresh : enableLoadMore) {
            if (view != null) {
                view.onPulling(offset / (float) height, offset, height, maxDrag(view));
            }
            boolean past = offset >= height;
            setState(down ? (past ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh)
                    : (past ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad));
        }
    }

    /**
     * Unlike the library, this never calls onReleasing on the header or footer, because nothing
     * springs back gradually here.
     */
    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else if (isPulling()) {
            setState(RefreshState.None);
            moveSpinner(0);
        }
    }

    private void startRefresh() {
        if (header != null) {
            header.onReleased(this, height(header), maxDrag(header));
        }
        setState(RefreshState.Refreshing);
        moveSpinner(height(header));
        if (header != null) {
            header.onStartAnimator(this, height(header), maxDrag(header));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (footer != null) {
            footer.onReleased(this, height(footer), maxDrag(footer));
        }
        setState(RefreshState.Loading);
        moveSpinner(-height(footer));
        if (footer != null) {
            footer.onStartAnimator(this, height(footer), maxDrag(footer));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Refreshes as if the user had pulled the header out, once the layout is on screen.
     *
     * @return false when refreshing is off or the layout is busy
     */
    public boolean autoRefresh() {
        // Unlike the library, this does not animate the header out; it steps through the pull
        // states at once on the next frame.
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        post(() -> {
            if (enableRefresh && state == RefreshState.None) {
                setState(RefreshState.PullDownToRefresh);
                setState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(this::reset, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            int delay = footer != null ? footer.onFinish(this, true) : 0;
            setState(RefreshState.LoadFinish);
            postDelayed(this::reset, delay);
        }
        return this;
    }

    private void reset() {
        if (state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
            setState(RefreshState.None);
            moveSpinner(0);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    /**
     * Sets the offset at once on every child, content included. The library animates the spinner
     * to its new offset instead, so here every move, including the return to 0 after a finish, is
     * an instant jump.
     */
    private void moveSpinner(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private int height(RefreshInternal view) {
        return view != null && view.getView().getMeasuredHeight() > 0 ? view.getView().getMeasuredHeight() : defaultHeight;
    }

    private int maxDrag(RefreshInternal view) {
        return (int) (height(view) * headerMaxDragRate);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCaller = true;
        return this;
    }

    /**
     * Lets the content be pulled past its ends, and spring back, where refreshing or loading is off.
     */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /**
     * How far the content moves per pixel the finger moves.
     */
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /**
     * How far the content can be pulled, in multiples of the header's (or footer's) height.
     */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    /**
     * Hands the colours (primary first) to the header and footer.
     */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Also turns loading more on, unless setEnableLoadMore has set it.
     */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCaller) {
            enableLoadMore = listener != null;
        }
        return this;
    }
}
