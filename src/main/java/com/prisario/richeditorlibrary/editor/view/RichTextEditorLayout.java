/*
 * A nested scroll view that inflates the editor layout into itself. In read mode it intercepts
 * every touch, so its children receive none, and it turns a short, still tap into an outside-click
 * callback. One-shot flags, set on a size change or a child focus request, make the next
 * focus-driven scroll computation return zero.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.lb.library.L;

import tool.notepad.notes.notebooks.R;

public class RichTextEditorLayout extends NestedScrollView {

    private boolean readMode;
    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;
    private OnOutSideClickListener outSideClickListener;
    private int touchSlop;

    /**
     * Set in onSizeChanged and consumed by the next scroll-delta computation.
     */
    private boolean sizeChanged;

    /**
     * Set in requestChildFocus and consumed alongside sizeChanged.
     */
    private boolean childFocusRequested;

    public RichTextEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichTextEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_rich_text_editor, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Skip one automatic scroll after a size change or a child focus request
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect focusedRect) {
        // Both flags are cleared together, so a size change followed by a focus request skips only
        // one scroll.
        if (sizeChanged || childFocusRequested) {
            sizeChanged = false;
            childFocusRequested = false;
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(focusedRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (readMode) {
            L.i("myout", "In Read Mode!");
            // Intercepting sends the rest of the gesture to this view's onTouchEvent, where
            // read-mode taps are detected.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Set before calling the superclass, so the skip still applies if that call throws and the
        // exception is swallowed.
        sizeChanged = true;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readMode) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Movement beyond the system touch slop on either axis disqualifies a click. With
                // a 16 px slop, ending 20 px lower counts as a move.
                boolean isMove = Math.abs(event.getX() - touchDownX) > touchSlop
                        || Math.abs(event.getY() - touchDownY) > touchSlop;
                // A short tap without movement counts as a click
                boolean isClick = System.currentTimeMillis() - touchDownTime < 230 && !isMove;
                if (null != outSideClickListener && isClick) {
                    outSideClickListener.onOutSideClick(this);
                }
            }
        }
        // The superclass still receives every event, so scrolling keeps working in read mode.
        return super.onTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        childFocusRequested = true;
        super.requestChildFocus(child, focused);
    }

    public void setOnOutSideClickListener(OnOutSideClickListener listener) {
        this.outSideClickListener = listener;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public interface OnOutSideClickListener {
        void onOutSideClick(RichTextEditorLayout layout);
    }
}
