/*
 * The trigger chosen below API level 21. It reports itself as repeating, so the manager's restart
 * never starts it again. It returns at once when the parameters are null.
 */
package com.prisario.push.trigger;

import android.app.AlarmManager;
import android.content.Context;

import com.prisario.push.DaemonParams;

public class TriggerUnder21 implements ITrigger {
    @Override
    public void beginTrigger(Context context, DaemonParams params) {
        if (params == null) return;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long intervalTime = params.getIntervalTime();
    }

    @Override
    public boolean canAutoRepeated() {
        return true;
    }
}
