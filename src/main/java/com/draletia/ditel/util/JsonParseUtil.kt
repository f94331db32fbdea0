/*
 * Parses JSON text into an object or an array, returning an empty one instead of throwing on bad
 * input.
 */
package com.draletia.ditel.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Json - 轉 Object、Array
 */
object JsonParseUtil {

    private val TAG = javaClass.simpleName

    /**
     * Json - 轉 Object，失敗時回傳空 Object
     */
    fun toObject(str: String): JSONObject {
        return try {
            JSONObject(str)
        } catch (exception: Exception) {
            // Callers cannot tell malformed text from an empty object, since both yield zero keys.
            JSONObject()
        }
    }

    /**
     * Json - 轉 Array，失敗時回傳空 Array
     */
    fun toArray(str: String): JSONArray {
        return try {
            JSONArray(str)
        } catch (exception: Exception) {
            JSONArray()
        }
    }
}
