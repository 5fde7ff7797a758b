/*
 * A ViewPager whose swiping can be switched off through an XML attribute or setEnableScroll. When
 * it is off, touch interception and touch handling both return false, so touches go elsewhere and
 * pages never follow the finger.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import tool.notepad.notes.notebooks.R;

public class CustomViewPager extends ViewPager {

    private boolean allowScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager);
        // Defaulting to true, this sets whether the user can swipe between pages.
        allowScroll = array.getBoolean(R.styleable.CustomViewPager_allowScroll, true);
        array.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the child views.
        if (!allowScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the event stops swipes, but page changes made in code do not go through
        // here.
        if (!allowScroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setEnableScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }
}
