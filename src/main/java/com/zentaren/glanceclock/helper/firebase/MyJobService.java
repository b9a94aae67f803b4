/*
 * Job service whose start callback only logs; returning false from both callbacks marks the job
 * finished and asks the system not to reschedule it.
 */
package com.zentaren.glanceclock.helper.firebase;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
