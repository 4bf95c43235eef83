package com.DraleRel.fcm.local.keepalive;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.List;

/**
 * Job run by the scheduler. Each run starts AliveService again unless it is found running, and
 * AliveService then schedules the next run.
 */
public class ScheduleService extends JobService {

    private static final  String TAG = AliveService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.d(TAG, "ScheduleService onStartJob");

        //拉起服务
        if (!isServiceRunning(AliveService.class.getSimpleName())) {
            Intent i = new Intent(this, AliveService.class);
            // startService can throw, for example when background starts are not allowed. The
            // failure is ignored and the job ends anyway.
            try {
                startService(i);
            } catch (Exception ex) {

            }
        }

        // false: all work is done here, so the job counts as finished at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: an interrupted run is not rescheduled.
        return false;
    }

    /**
     * Any error or a missing ActivityManager gives false, which leads to a start attempt.
     */
    private boolean isServiceRunning(String serviceName) {

        ActivityManager manager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }
        try {

            boolean result = false;
            // Only the first 100 running services are inspected.
            List<ActivityManager.RunningServiceInfo> servicesList = manager
                    .getRunningServices(100);
            int processUid = android.os.Process.myUid();
            for (ActivityManager.RunningServiceInfo si : servicesList) {
                // Services of other apps are skipped.
                if (si.uid != processUid) {
                    continue;
                }

                String className = si.service.getClassName();

                if (className.equals(serviceName)) {
                    result = true;
                    break;
                }
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
