package com.draletia.ditel.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

/**
 * Runs the given intent as a service through a job.
 */
public class FcmBroadcastJobScheduler extends JobIntentService {

    private static final String TAG = "FcmBroadcastJobScheduler";

    /**
     * The job id must stay unique among the app's JobIntentServices.
     */
    private static final int SERVICE_JOB_ID = 50;
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FcmBroadcastJobScheduler.class, SERVICE_JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    private void onHandleIntent(Intent intent) {
        startService(intent);
    }

}
