/*
 * Sends one OkHttp request asynchronously and passes the outcome to callbacks set beforehand
 * through chained setters. Callbacks must be registered before run(), because they are read only
 * when the call finishes. The body is read as a string and sent to the first fitting callback: the
 * JSONObject handler if it is set and the body is wrapped in braces, then the JSONArray handler
 * for brackets, and otherwise the raw string handler. Only transport IOExceptions reach onFailure,
 * so an HTTP error status still goes to a response handler.
 */
package com.draletia.ditel.api

import android.util.Log

import com.draletia.ditel.util.JsonParseUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class APIRunner(
  private val request: Request.Builder,
  private val client: OkHttpClient = OkHttpClient()
  ) {

  /**
   * Each handler is optional; one left null makes its outcome drop silently.
   */
  private var onResponseCallback: ((String, Response) -> Unit)? = null
  private var onResponseJSONObjectCallback: ((JSONObject, Response) -> Unit)? = null
  private var onResponseJSONArrayCallback: ((JSONArray, Response) -> Unit)? = null
  private var onFailureCallback: ((Exception) -> Unit)? = null
  private val TAG = javaClass.simpleName

  fun onResponse(callback: (String, Response) -> Unit): APIRunner {
    onResponseCallback = callback
    return this
  }

  fun onResponseJSONObject(callback: (JSONObject, Response) -> Unit): APIRunner {
    onResponseJSONObjectCallback = callback
    return this
  }

  fun onResponseJSONArray(callback: (JSONArray, Response) -> Unit): APIRunner {
    onResponseJSONArrayCallback = callback
    return this
  }

  fun onFailure(callback: (Exception) -> Unit): APIRunner {
    onFailureCallback = callback
    return this
  }

  fun run() {
    // OkHttp calls back on its own worker thread, so handlers that touch UI must switch threads
    // themselves.
    client.newCall(request.build()).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        onFailureCallback?.invoke(e)
      }

      override fun onResponse(call: Call, response: Response) {
        (response.body()?.string() ?: "").let {
          val tag = call.request().url().toString()
          Log.v(TAG, "$tag\n$it")
          // The check looks only at the first and last characters, and an object body with no
          // object handler falls through to the string handler.
          if ( onResponseJSONObjectCallback != null &&
            it.startsWith("{") && it.endsWith("}")
          ) {
            onResponseJSONObjectCallback?.invoke(JsonParseUtil.toObject(it), response)
          } else if ( onResponseJSONArrayCallback != null &&
              it.startsWith("[") && it.endsWith("]")
          ) {
            onResponseJSONArrayCallback?.invoke(JsonParseUtil.toArray(it), response)
          } else {
            onResponseCallback?.invoke(it, response)
          }
        }
      }
    })
  }
}
