package com.bralerix.plugin.keeplive.schedulerjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.bralerix.plugin.keeplive.GuardService;

/**
 * The periodic keep-alive job: each run starts the guard service again, should it be gone.
 */
public class AliveJobService extends JobService {
    private static boolean sAlive;

    /**
     * Whether the job is running now.
     */
    public static boolean isJobServiceAlive() {
        return sAlive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAlive = true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        GuardService.start(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void onDestroy() {
        sAlive = false;
        super.onDestroy();
    }
}
