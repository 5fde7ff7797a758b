/*
 * Each job run calls the manager's sendNotification and then restart, both on the main thread
 * before onStartJob returns.
 */
package com.prisario.push.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.prisario.push.DaemonManager;

/**
 * The job that Trigger21 and Trigger24 schedule: each run lets the manager send its notification,
 * then schedules the next run where the trigger does not repeat by itself.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        DaemonManager.getManager().sendNotification(this);
        DaemonManager.getManager().restart(this);
        // Returning false reports the work as already finished, so jobFinished is never needed.
        // The false from onStopJob asks for no retry.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
