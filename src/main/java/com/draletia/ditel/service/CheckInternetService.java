/*
 * Checks the network every 5 seconds while the service is alive and broadcasts the result as a
 * plain intent action. onCreate builds a Handler and posts the first check, and each run posts the
 * next one, so the checks form a loop. onDestroy removes the pending run, which ends the loop.
 * Receivers must register for the two action strings to hear the result.
 */
package com.draletia.ditel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class CheckInternetService extends Service {
    public static final String TAG = CheckInternetService.class.getName();


    /**
     * Used as the bare intent actions, with no extras or target package.
     */
    private static final String NO_INTERNET = "no_internet";
    private static final String HAS_INTERNET = "has_internet";

    private Handler mHandler;

    public CheckInternetService() {


    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The Handler is tied to the looper of the thread that runs onCreate, so each check runs
        // on that thread.
        mHandler = new Handler();
        scheduleInternetCheck();

    }

    @Override
    public void onDestroy() {
        // Without this the posted run would keep firing and broadcasting after the service is
        // destroyed.
        mHandler.removeCallbacks(testInternetRunnable);
        super.onDestroy();
    }

    private void scheduleInternetCheck() {
        mHandler.postDelayed(testInternetRunnable, 5000);
    }

    // 每5秒檢查一次網路並廣播結果
    private Runnable testInternetRunnable = () -> {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // 取得目前有效網路訊息
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // 有網路宣告
        if (activeNetInfo != null) {
            Log.d(TAG, "has_internet");
            this.sendBroadcast(new Intent(HAS_INTERNET));
        } else {
            Log.d(TAG, "no_internet");
            this.sendBroadcast(new Intent(NO_INTERNET));
        }
        // Posting again at the end means the next check starts 5 seconds after this one ends.
        scheduleInternetCheck();
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only when started.
        return null;
    }


}
