// Stand-in for the pull-to-refresh layout library (com.ccic365.freshlibrary), written from the app's calls.
package com.ccic365.freshlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ccic365.freshlibrary.api.RefreshLayout;
import com.ccic365.freshlibrary.listener.OnLoadmoreListener;
import com.ccic365.freshlibrary.listener.OnRefreshListener;

/**
 * 包着一个可滚动子View的刷新布局：子View在顶部时下拉刷新，在底部时上拉加载更多；
 * 开启自动加载时，子View滚动到底部也加载更多。没有动画。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * 触发刷新或加载的拖动距离，dp
     */
    private static final int TRIGGER_DP = 50;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableAutoLoadmore;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadmoreFinished;

    private int mTouchSlop;
    private int mTriggerDistance;
    private float mDownY;
    private boolean mDownAtTop;
    private boolean mDownAtBottom;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        mRefreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        return this;
    }

    private void refresh() {
        if (mRefreshing || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mRefreshListener.onRefresh(this);
    }

    private void loadmore() {
        if (mLoading || mLoadmoreFinished || mLoadmoreListener == null) {
            return;
        }
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * 自动加载：只在子View滚动后到达底部时触发，布局本身不触发
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mEnableAutoLoadmore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadmore();
                    }
                }
            });
        } else {
            child.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mEnableAutoLoadmore && scrollY > oldScrollY && !v.canScrollVertically(1)) {
                        loadmore();
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getContentView();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (child != null && child.getVisibility() != GONE) {
            int paddingW = getPaddingLeft() + getPaddingRight();
            int paddingH = getPaddingTop() + getPaddingBottom();
            int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingW), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height - paddingH), MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = child.getMeasuredWidth() + paddingW;
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = child.getMeasuredHeight() + paddingH;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getContentView();
        if (child != null && child.getVisibility() != GONE) {
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /**
     * 按下时记下子View是否在顶部、底部；抬起时拖动距离够了就刷新或加载更多
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownAtTop = child == null || !child.canScrollVertically(-1);
                mDownAtBottom = child == null || !child.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy > mTriggerDistance && mDownAtTop) {
                    refresh();
                } else if (-dy > mTriggerDistance && mDownAtBottom) {
                    loadmore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在顶部下拉、在底部上拉时拦截，子View不再滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return (dy > mTouchSlop && mDownAtTop) || (-dy > mTouchSlop && mDownAtBottom);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 子View不接收时，由这里接收整个拖动
        return true;
    }
}
