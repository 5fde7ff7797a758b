/*
 * For API 21 to 23, schedules one persisted periodic JobScheduler job, with id 963852, that runs
 * DaemonJobService once per interval. It reports itself as repeating because the system reruns a
 * periodic job, so the manager's restart does nothing. If a job with that id is already pending,
 * it is left alone, so repeated calls don't reset its period.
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

import java.util.List;

public class Trigger21 implements ITrigger {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void beginTrigger(Context context, DaemonParams params) {
        if (params == null) return;
        JobScheduler jobManager = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = jobManager.getAllPendingJobs();
        // The same job id is used by Trigger24.
        if (!containJob(jobs, 963852)) {
            JobInfo.Builder builder = new JobInfo.Builder(963852,
                    new ComponentName(context, DaemonJobService.class));
            builder.setPeriodic(params.getIntervalTime());
            // Persisting keeps the job across reboots. It needs the RECEIVE_BOOT_COMPLETED
            // permission.
            builder.setPersisted(true);
            jobManager.schedule(builder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean containJob(List<JobInfo> jobs, int id) {
        // A null or empty list of pending jobs means the job still has to be scheduled.
        if (jobs == null || jobs.isEmpty()) return false;
        for (JobInfo job : jobs) {
            if (job.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canAutoRepeated() {
        return true;
    }
}
