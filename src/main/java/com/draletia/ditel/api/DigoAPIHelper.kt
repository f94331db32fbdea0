/*
 * Runs the points request and turns its JSON reply into a simple success flag and integer for an
 * optional callback.
 */
package com.draletia.ditel.api

import android.util.Log

object DigoAPIHelper {

    private val TAG = javaClass.simpleName

    fun getCurrentPoints(callback: ((success: Boolean, points: Int) -> Unit)?) {
        DigoAPI.getCurrentPoints()
                .onResponseJSONObject { json, _ ->
                    Log.v(TAG, "getCurrentPoints onResponse: $json")
                    // optInt gives 0 when points is missing or not numeric.
                    val points = json.optInt("points", 0)
                    callback?.invoke(true, points)
                }
                .onFailure {
                    // Failure reports 0 points as well, so callers must check the flag.
                    callback?.invoke(false, 0)
                }
                .run()
    }

}
