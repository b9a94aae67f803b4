package com.zentaren.glanceclock.logger.fcm_log;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import io.reactivex.annotations.NonNull;

/**
 * Factory for your jobs, there is only one method. You can use a switch statement or any
 * other way to map a specific tag (or {@code job.getTag()}) to a specific {@link Job}.
 *
 */
public class DemoJobCreator implements JobCreator {

  /**
   * Maps a tag to a new job. Any tag other than DemoSyncJob.TAG gives null, so no job is created
   * for it.
   */
  @Override
  @Nullable
  public Job create(@NonNull String tag) {
    switch (tag) {
      case DemoSyncJob.TAG:
        return new DemoSyncJob();
      default:
        return null;
    }
  }
}
