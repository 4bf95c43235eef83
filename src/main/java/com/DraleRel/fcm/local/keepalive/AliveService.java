package com.DraleRel.fcm.local.keepalive;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Started service whose only work is scheduling ScheduleService. It offers no binding, so onBind
 * returns null.
 */
public class AliveService extends Service {

    private final static String TAG = AliveService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start registers the job again, so a start coming from ScheduleService queues the
        // next run.
        registerJob();

        //返回START_NOT_STICKY：service进程被kill后不会自动重建
        return START_NOT_STICKY;
    }

    private void registerJob() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Without a JobScheduler nothing is scheduled and the service just returns.
            if (jobScheduler == null) {
                return;
            }
            //启动一个调度服务
            final int JOB_ID = 10010;
            // The fixed id 10010 makes each new schedule replace the pending job with that id,
            // instead of adding another one.
            JobInfo.Builder builder =
                    new JobInfo.Builder(JOB_ID, new ComponentName(this, ScheduleService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            // A persisted job survives a reboot. It needs the RECEIVE_BOOT_COMPLETED permission,
            // or schedule() throws.
            builder.setPersisted(true);
            // On N and later this is a one-shot job that runs between 5 and 10 seconds after
            // scheduling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(5000L); //在调度JobService后最早触发JobService的等待时间，单位为ms
                builder.setOverrideDeadline(10000); //到达该时间点即使条件不满足，JobService也会被触发
            } else {
                builder.setPeriodic(5000L);
            }
            // Stays -1 if schedule() throws. The value is only logged.
            int result = -1;
            try {
                result = jobScheduler.schedule(builder.build());

                LogUtils.d(TAG, "job scheduler register... result: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
