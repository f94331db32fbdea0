/*
 * Shows short toasts from any thread by moving to the main thread, through an Activity's
 * runOnUiThread or a main-Looper Handler; overloads taking a ProgressDialog close it first, then
 * delegate.
 */
package com.draletia.ditel.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * ToastUtil
 */
object ToastUtil {

    private val TAG = ToastUtil::class.java.simpleName

    /**
     * toast short time in activity context
     */
    fun backgroundThreadShortToast(activity: Activity?, msg: String?) {
        // Null or empty messages are dropped, so no toast appears.
        if (activity != null && msg != null && msg.isNotEmpty()) {
            activity.runOnUiThread {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun backgroundThreadShortToast(activity: Activity?, msg: String?, progressDialog: ProgressDialog?) {
        // The dialog closes even when the message is empty and no toast follows.
        progressDialog?.dismiss()
        progressDialog?.cancel()
        backgroundThreadShortToast(activity, msg)
    }

    /**
     * toast short time in application context
     */
    fun backgroundThreadShortToast(context: Context?, msg: String?) {
        if (context != null && msg != null && msg.isNotEmpty()) {
            // A plain Context lacks runOnUiThread, so a main-Looper Handler posts the toast.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun backgroundThreadShortToast(context: Context?, msg: String?, progressDialog: ProgressDialog?) {
        progressDialog?.dismiss()
        progressDialog?.cancel()
        backgroundThreadShortToast(context, msg)
    }
}
