package com.obvitix.ztxschool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one AdapterView given in XML (keep it match_parent). Pulling down while the list is at its
 * top shows a header and, once released past it, calls OnHeaderRefreshListener; pulling up while
 * the last row is fully shown does the same with a footer and OnFooterRefreshListener. The header
 * or footer stays shown until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int IDLE = 0;
    private static final int PULL_HEADER = 1;
    private static final int PULL_FOOTER = 2;
    private static final int REFRESH_HEADER = 3;
    private static final int REFRESH_FOOTER = 4;

    private final int touchSlop;
    /** Height of the header and of the footer, and the pull needed to refresh. */
    private final int barHeight;

    private TextView header;
    private TextView footer;
    private AdapterView<?> adapterView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    private int state = IDLE;
    private float downY;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Puts the header above the XML child (hidden by a negative margin) and the footer below it
     * (outside the bounds); pulling scrolls this view to show one of them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                adapterView = (AdapterView<?>) getChildAt(i);
            }
        }
        header = createBar("下拉刷新");
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        headerParams.topMargin = -barHeight;
        addView(header, 0, headerParams);
        footer = createBar("上拉加载更多");
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        if (state == REFRESH_HEADER) {
            reset();
        }
    }

    public void onFooterRefreshComplete() {
        if (state == REFRESH_FOOTER) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        scrollTo(0, 0);
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != IDLE || adapterView == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getY());
        }
        return false;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an end the list has
     * reached; the pull is then measured from y.
     */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && headerListener != null && isAtTop()) {
            state = PULL_HEADER;
        } else if (dy < -touchSlop && footerListener != null && isAtBottom()) {
            state = PULL_FOOTER;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached without interception when the list did not take the touch.
                if (state == IDLE && adapterView != null) {
                    startPull(ev.getY());
                }
                // Half the finger's travel, at most twice the bar's height.
                int pull = (int) ((ev.getY() - downY) / 2);
                if (state == PULL_HEADER) {
                    pull = Math.max(0, Math.min(2 * barHeight, pull));
                    scrollTo(0, -pull);
                    header.setText(pull >= barHeight ? "松开刷新" : "下拉刷新");
                } else if (state == PULL_FOOTER) {
                    pull = Math.max(0, Math.min(2 * barHeight, -pull));
                    scrollTo(0, pull);
                    footer.setText(pull >= barHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean past = Math.abs(getScrollY()) >= barHeight
                        && ev.getAction() == MotionEvent.ACTION_UP;
                if (state == PULL_HEADER && past) {
                    state = REFRESH_HEADER;
                    scrollTo(0, -barHeight);
                    header.setText("正在刷新…");
                    headerListener.onHeaderRefresh(this);
                } else if (state == PULL_FOOTER && past) {
                    state = REFRESH_FOOTER;
                    scrollTo(0, barHeight);
                    footer.setText("正在加载…");
                    footerListener.onFooterRefresh(this);
                } else if (state == PULL_HEADER || state == PULL_FOOTER) {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (adapterView.getChildCount() == 0) {
            return true;
        }
        return adapterView.getFirstVisiblePosition() == 0
                && adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
    }

    private boolean isAtBottom() {
        int count = adapterView.getChildCount();
        if (count == 0) {
            return false;
        }
        View last = adapterView.getChildAt(count - 1);
        return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
    }
}
