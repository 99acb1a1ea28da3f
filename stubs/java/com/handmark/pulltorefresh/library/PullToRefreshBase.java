// Stand-in for Chris Banes' pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshBase (served
// only as an apklib): a frame around one refreshable view; a finger pulled down a fifth of its height from the top
// calls the listener, and onRefreshComplete ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar header;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPull();

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (child == header || child == refreshableView) super.addView(child, index, params);
        else ((android.view.ViewGroup) refreshableView).addView(child, params);
    }

    public T getRefreshableView() { return refreshableView; }

    public void setOnRefreshListener(OnRefreshListener<T> listener) { this.listener = listener; }

    public boolean isRefreshing() { return refreshing; }

    public void setRefreshing() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Every touch passes here (the scroll view takes the drag for itself, so an intercept would miss the pull). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = isReadyForPull() ? e.getY() : -1;
        else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && e.getY() - downY > getHeight() / 5f && !refreshing) {
            downY = -1;
            setRefreshing();
        }
        return super.dispatchTouchEvent(e);
    }
}
