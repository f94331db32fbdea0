package com.draletia.ditel.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.ContextCompat;

/**
 * Runs the given intent as a service through a job. From Android 8 on, where a job may not start a
 * background service, it is started as a foreground service, which must then call startForeground.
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
        ContextCompat.startForegroundService(this, intent);
    }

}
