/*
 * Firebase JobDispatcher service whose job only writes a debug log and reports itself finished at
 * once.
 */
package com.galtemex.pengelolaberkasfile;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Performing long running task in scheduled job");

        // return false means that the job has completed its work
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the dispatcher not to retry the job after a stop.
        return false;
    }
}
