/*
 * Shows a clickable toggle between the pattern and number lock styles. Each click flips the stored
 * style, refreshes the icon and label, and notifies a listener. Clicks and setLockStyle both go
 * through applyLockStyle, which does nothing if the style is unchanged, so the listener hears only
 * real changes. Clicks pass animate as true and setLockStyle passes false.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;

public class LockStyleView extends FrameLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView textView;
    /**
     * Starts as PATTERN, so the constructor's first render shows the number option.
     */
    private LockStyle lockStyle = LockStyle.PATTERN;
    private OnLockStyleChangedListener changedListener;

    public LockStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_lock_style, this);
        iconView = findViewById(com.haibin.calendarview.R.id.image);
        textView = findViewById(com.haibin.calendarview.R.id.text);
        setOnClickListener(this);
        updateStyleView();
    }

    /**
     * Shows the other style, the one a click would switch to, rather than the current one.
     */
    private void updateStyleView() {
        if (lockStyle == LockStyle.NUMBER) {
            iconView.setImageResource(R.drawable.vector_lock_style_pattern);
            textView.setText(R.string.pattern_pwd);
        } else {
            iconView.setImageResource(R.drawable.vector_lock_style_number);
            textView.setText(R.string.num_pwd);
        }
    }

    public void applyLockStyle(LockStyle lockStyle, boolean animate) {
        if (this.lockStyle != lockStyle) {
            this.lockStyle = lockStyle;
            updateStyleView();
            // Fired after the views are updated, so a listener calling getLockStyle already sees
            // the new value.
            if (changedListener != null)
                changedListener.onLockStyleChanged(this, this.lockStyle, animate);
        }
    }

    public LockStyle getLockStyle() {
        return lockStyle;
    }

    @Override
    public void onClick(View v) {
        if (lockStyle == LockStyle.NUMBER) {
            applyLockStyle(LockStyle.PATTERN, true);
        } else {
            applyLockStyle(LockStyle.NUMBER, true);
        }
    }

    public void setLockStyle(LockStyle lockStyle) {
        applyLockStyle(lockStyle, false);
    }

    public void setOnLockStyleChangedListener(OnLockStyleChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public enum LockStyle {
        PATTERN, NUMBER
    }

    public interface OnLockStyleChangedListener {
        void onLockStyleChanged(LockStyleView view, LockStyle lockStyle, boolean animate);
    }
}
