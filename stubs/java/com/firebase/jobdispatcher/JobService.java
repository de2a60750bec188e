/**
 * Stand-in for Firebase JobDispatcher (not served): the service a scheduled job runs in. Nothing
 * in the app schedules jobs, so the service is never bound.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Returns true while work for the job is still going on. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true if the stopped job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned here, unlike JobDispatcher, which binds jobs.
        return null;
    }
}
