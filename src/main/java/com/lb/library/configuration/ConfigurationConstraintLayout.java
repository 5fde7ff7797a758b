/*
 * A ConstraintLayout that passes each configuration change on to one optional listener, after the
 * superclass has handled it. The attach, detach and size callbacks only call the superclass.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import layoutlistener.AttachChangeListener;
import layoutlistener.ConfigurationChangeListener;
import layoutlistener.ViewSizeChangeListener;

public class ConfigurationConstraintLayout extends ConstraintLayout {
    /**
     * Holds at most one listener, so a later setter call replaces the earlier one. Null means
     * configuration changes are not forwarded.
     */
    private ConfigurationChangeListener configurationListener;

    public ConfigurationConstraintLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The superclass call runs first, so the view has taken in newConfig before the listener
        // hears of it. The null check lets the layout work with no listener set.
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnAttachChangeListener(final AttachChangeListener listener) {
    }

    public void setOnConfigurationChangeListener(final ConfigurationChangeListener listener) {
        // Passing null stops forwarding. Any listener set earlier is dropped.
        configurationListener = listener;
    }

    public void setOnViewSizeChangeListener(final ViewSizeChangeListener listener) {
    }
}
