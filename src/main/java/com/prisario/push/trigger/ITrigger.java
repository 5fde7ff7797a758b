/*
 * Schedules a background wake-up, and reports whether that wake-up repeats without being scheduled
 * again.
 */
package com.prisario.push.trigger;

import android.content.Context;

import com.prisario.push.DaemonParams;

public interface ITrigger {
    void beginTrigger(Context context, DaemonParams params);

    boolean canAutoRepeated();
}
