/*
 * From API 24, schedules a one-off persisted job for DaemonJobService, with id 963852. The job
 * runs no sooner than the interval and no later than ten seconds after it. Because it doesn't
 * repeat, canAutoRepeated returns false, so the manager's restart schedules the next run.
 */
package com.prisario.push.trigger;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.prisario.push.DaemonParams;
import com.prisario.push.service.DaemonJobService;

public class Trigger24 implements ITrigger {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void beginTrigger(Context context, DaemonParams params) {
        if (params == null) return;
        JobScheduler jobManager = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling the same id first drops any pending job, so each call starts the wait again
        // from now.
        jobManager.cancel(963852);
        JobInfo.Builder builder = new JobInfo.Builder(963852,
                new ComponentName(context, DaemonJobService.class));
        builder.setMinimumLatency(params.getIntervalTime())
                .setOverrideDeadline(params.getIntervalTime() + 10000);
        builder.setPersisted(true);
        //start the job
        jobManager.schedule(builder.build());
    }

    @Override
    public boolean canAutoRepeated() {
        return false;
    }
}
