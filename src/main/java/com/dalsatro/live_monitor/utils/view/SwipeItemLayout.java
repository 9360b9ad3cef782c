/*
 * Lays out the content as a FrameLayout would, then puts the second child just past the right
 * edge, so scrolling by up to its width reveals it. The nested listener follows a RecyclerView's
 * touches. On down it remembers the row under the finger and closes any other open row. On a
 * mostly horizontal move past the touch slop it takes the gesture, drags the row with the finger
 * and, on release, snaps it open or shut.
 */
package com.dalsatro.live_monitor.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose second child is an action, such as delete,
 * waiting beyond the right edge. Swiping the row left slides the action into view.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenu();
        if (menu != null) {
            int width = right - left;
            // Runs after super.onLayout to override the FrameLayout position; from x equal to
            // width onward the menu stays off screen until the row scrolls.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    private View getMenu() {
        // Without a second child the menu width is 0, so open leaves the row in place.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Lets a RecyclerView's rows be swiped open; a touch anywhere else first closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout touched;
        /**
         * The row this listener last snapped open, remembered so the next down elsewhere can close
         * it.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private int downScroll;
        private boolean swiping;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != touched) {
                        boolean wasOpen = opened.isOpen();
                        opened.close();
                        opened = null;
                        // A down that only closes an open row is taken by the listener, so that
                        // tap reaches neither the row nor the list; onTouchEvent ignores the rest
                        // because swiping is false.
                        if (wasOpen) {
                            return true;
                        }
                    }
                    // Starting from the row's current scroll lets an open row be dragged shut from
                    // where it stands.
                    downScroll = touched == null ? 0 : touched.getScrollX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // The horizontal distance has to beat both the slop and the vertical distance,
                    // so vertical scrolling of the list is left alone.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        swiping = true;
                        // Stops the RecyclerView's parents from taking the gesture partway
                        // through.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!swiping || touched == null) {
                return;
            }
            // Moving left lowers x and raises the scroll; the clamp keeps it between 0 and the
            // menu width.
            int scroll = Math.round(downScroll - (e.getX() - downX));
            touched.scrollTo(Math.max(0, Math.min(scroll, touched.getMenuWidth())), 0);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // Past half the menu snaps open: with a 200 px menu, 120 px opens and 80 px
                // closes.
                if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                    touched.open();
                    opened = touched;
                } else {
                    touched.close();
                }
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
