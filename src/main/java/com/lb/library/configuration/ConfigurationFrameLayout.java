/*
 * A LinearLayout that, after the superclass handles a configuration change, passes the new
 * Configuration to one optional OnConfigurationChangeListener. With no listener set, changes are
 * handled only by the superclass.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigurationFrameLayout extends LinearLayout {

    private OnConfigurationChangeListener mOnConfigurationChangeListener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(
            OnConfigurationChangeListener mOnConfigurationChangeListener) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null stops
        // forwarding.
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
