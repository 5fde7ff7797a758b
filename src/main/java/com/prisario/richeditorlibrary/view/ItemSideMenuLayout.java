/*
 * Lets a row reveal a side menu by dragging its content sideways. A GestureDetectorCompat, fed
 * from onInterceptTouchEvent and onTouchEvent, turns swipes into scroll offsets clamped to the
 * width of the child with id slide_menu. When the finger lifts or flings, an OverScroller animates
 * the row fully open or closed. dispatchTouchEvent resets the drag flag and direction on each
 * down, so onScroll and onFling read values for the current gesture. Open is scrollX at plus the
 * menu width in left-to-right layouts and minus it in right-to-left; zero is closed.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import tool.notepad.notes.notebooks.R;

public class ItemSideMenuLayout extends ConstraintLayout implements GestureDetector.OnGestureListener {
    private OnMenuStateListener menuStateListener;
    private final OverScroller scroller;
    protected View menuView;
    /**
     * Captured at each down so that the clamp range and snap direction stay fixed for the whole
     * gesture.
     */
    protected boolean rtl;
    /**
     * Set by the first onScroll of a gesture; from then on touches are intercepted from children
     * and routed to the gesture detector.
     */
    private boolean dragging;
    private boolean dragEnabled = true;
    private final GestureDetectorCompat gestureDetector;

    public ItemSideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new OverScroller(context);
    }

    /**
     * Keeps an enclosing scrolling container from taking over the horizontal drag; released again
     * when the gesture ends.
     */
    private void requestDisallowParentIntercept(boolean b) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Aborts any running settle animation first so it cannot move the row after the close;
     * immediately jumps to 0, otherwise animates back over 250 ms, e.g. from 120 by -120.
     */
    public void closeMenu(boolean immediately) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int scrollX = getScrollPosition();
        if (scrollX != 0) {
            if (immediately) {
                scrollMenuTo(0);
            } else {
                scroller.startScroll(scrollX, 0, -scrollX, 0, 250);
                invalidate();
            }
        }
    }

    /**
     * Scroll writes go through here and reads through getScrollPosition, so a subclass can
     * redirect both together.
     */
    protected void scrollMenuTo(int x) {
        super.scrollTo(x, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the animation started by startScroll and asks for another draw until
        // the scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollMenuTo(scroller.getCurrX());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a laid-out menu there is nothing to reveal, so touches pass straight to the
        // normal dispatch.
        if (dragEnabled && menuView != null && menuView.getWidth() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rtl = isRtl();
                    dragging = false;
                    // Notified on every down, letting the owner react before this row starts
                    // moving.
                    if (menuStateListener != null) {
                        menuStateListener.onMenuStateChanged(this);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        requestDisallowParentIntercept(false);
                        int scrollX = getScrollPosition();
                        int menuWidth = menuView.getWidth();
                        if (rtl) {
                            menuWidth = -menuWidth;
                        }
                        // Snaps only when resting between the ends, opening past half the width.
                        // E.g. width 200 at scrollX 130: 130 < 100 is false, so it animates by 70
                        // to 200; RTL width -200 at -60: -60 > -100, so it closes by 60 to 0.
                        if (scrollX != 0 && scrollX != menuWidth) {
                            boolean closeMenu;
                            if (rtl) {
                                closeMenu = scrollX > menuWidth / 2;
                            } else {
                                closeMenu = scrollX < menuWidth / 2;
                            }
                            scroller.startScroll(scrollX, 0, closeMenu ? -scrollX : (menuWidth - scrollX), 0, 250);
                            invalidate();
                        }
                    }
                    break;
            }
            // While dragging, children get none of these events and the detector alone handles
            // them, which on an up may trigger onFling.
            if (dragging) {
                return gestureDetector.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected int getScrollPosition() {
        return getScrollX();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return dragEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = findViewById(R.id.slide_menu);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int scrollX = getScrollPosition();
        // On an up this runs after dispatchTouchEvent has already started a half-width snap, so
        // that snap is aborted and the fling direction decides instead.
        scroller.abortAnimation();
        // A rightward fling (positive velocity) closes in left-to-right layouts and a leftward one
        // closes in right-to-left; any other fling opens fully.
        boolean closeMenu = rtl ? velocityX < 0.0f : velocityX > 0.0f;
        int menuWidth = menuView.getWidth();
        if (rtl) {
            menuWidth = -menuWidth;
        }
        scroller.startScroll(scrollX, 0, closeMenu ? -scrollX : (menuWidth - scrollX), 0, 250);
        invalidate();
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            // The detector sees the down and early moves here while children still receive them;
            // once onScroll sets dragging, the rest of the gesture is taken from the children.
            gestureDetector.onTouchEvent(ev);
            if (dragging) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        dragging = true;
        requestDisallowParentIntercept(true);
        // distanceX is how far the finger moved left since the last event, so dragging left grows
        // scrollX; e.g. 180 + 40 with width 200 clamps to 200, and in RTL the range is [-width,
        // 0].
        int scrollX = (int) (getScrollPosition() + distanceX);
        scrollMenuTo(rtl ? Math.max(-menuView.getWidth(), Math.min(scrollX, 0)) : Math.max(0, Math.min(scrollX, menuView.getWidth())));
        return dragEnabled;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down was already given to the detector in onInterceptTouchEvent.
        if (dragEnabled && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        // Claims the touch while dragging is enabled, so later events of the gesture keep arriving
        // even when no child consumed the down.
        return super.onTouchEvent(event) || dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setOnMenuStateListener(OnMenuStateListener menuStateListener) {
        this.menuStateListener = menuStateListener;
    }

    public interface OnMenuStateListener {
        void onMenuStateChanged(View itemView);
    }
}
