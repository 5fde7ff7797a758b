/*
 * Does the same forwarding as ConfigurationFrameLayout. It is a LinearLayout that reports each
 * configuration change it receives to one optional OnConfigurationChangeListener, after the
 * superclass has handled it. Every constructor here takes an AttributeSet, so it cannot be built
 * from a Context alone.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigurationLinearLayout extends LinearLayout {

    private OnConfigurationChangeListener mOnConfigurationChangeListener;

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnConfigurationChangeListener(
            OnConfigurationChangeListener mOnConfigurationChangeListener) {
        this.mOnConfigurationChangeListener = mOnConfigurationChangeListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOnConfigurationChangeListener != null) {
            mOnConfigurationChangeListener.onViewConfigurationChanged(newConfig);
        }
    }
}
