/*
 * Keeps a process-wide list of activities so that all of them can be finished in one call.
 */
package com.draletia.ditel.util

import android.app.Activity

/**
 * 活動管理
 */
object ActivityManager {

    private val TAG = javaClass.simpleName

    private val activities = ArrayList<Activity?>()

    /**
     * 加入活動到管理中
     */
    fun addActivity(activity: Activity?) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /**
     * 關掉所有在管理中的活動
     */
    fun finishAll() {
        for (activity in activities) {
            if (activity != null) {
                activity.finish()
            }
        }
        // Clearing drops the references, so a later call does not finish these activities again.
        activities.clear()
    }
}
