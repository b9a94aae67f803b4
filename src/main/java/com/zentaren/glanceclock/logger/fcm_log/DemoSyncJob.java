/*
 * Defines a background job for the android-job library that does no work, plus a helper to
 * schedule it; DemoJobCreator maps TAG back to this class when the job fires.
 */
package com.zentaren.glanceclock.logger.fcm_log;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class DemoSyncJob extends Job {

  /**
   * Scheduling and DemoJobCreator's switch must use this same tag.
   */
  public static final String TAG = "job_tag";


  /**
   * Reports success without doing anything, so the library never reschedules the job.
   */
  @Override
  @NonNull
  protected Result onRunJob(Params params) {
    return Result.SUCCESS;
  }


  /**
   * Queues a one-off run that starts between 30 and 40 seconds after scheduling.
   */
  public static void scheduleJob() {
    new JobRequest.Builder(DemoSyncJob.TAG)
        .setExecutionWindow(30_000L, 40_000L)
        .build()
        .schedule();
  }



}
