package com.obvitix.ztxschool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The orders list. Dragging a row to the left scrolls the row's root view to reveal the delete
 * panel that sits past its right edge; on release the row snaps open or closed. Touching another
 * row or scrolling the list closes an open row. Taps reach the list and the panel as usual.
 */
public class SwipeListView extends ListView {

    /** Width of the delete panel, as OrderListAdapter lays it out. */
    private static final int RIGHT_WIDTH = 150;

    private final int touchSlop;

    private float downX, downY;
    private int startScroll;
    /** The row under the finger, or null. */
    private View touchedRow;
    /** The row left open by the last swipe, or null. */
    private View openRow;
    private boolean decided;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                if (openRow != null && openRow != touchedRow) {
                    closeOpenRow();
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided && touchedRow != null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        decided = true;
                        // A right drag on a closed row is left to the parent (the tab pager).
                        swiping = dx < 0 || startScroll > 0;
                        if (swiping) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // The list forgets the press, so no item click or long press follows.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        decided = true;
                        closeOpenRow();
                    }
                }
                if (swiping) {
                    int x = (int) (startScroll - (ev.getX() - downX));
                    touchedRow.scrollTo(Math.max(0, Math.min(RIGHT_WIDTH, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    boolean open = touchedRow.getScrollX() > RIGHT_WIDTH / 2;
                    touchedRow.scrollTo(open ? RIGHT_WIDTH : 0, 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}
