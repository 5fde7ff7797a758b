/*
 * Callback that a view invokes with the Configuration it just received.
 */
package com.lb.library.configuration;

import android.content.res.Configuration;

public interface OnConfigurationChangeListener {
    void onViewConfigurationChanged(Configuration newConfig);
}
