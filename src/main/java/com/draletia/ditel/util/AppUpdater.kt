/*
 * Checks in the background whether the store lists a newer app version than the installed one, and
 * broadcasts an intent when it does. The doInBackground method fetches the store page for this
 * package and reads a version string from it. The onPostExecute method then compares that string
 * with the installed versionName through the nested Version class. Parts are compared as numbers,
 * one by one, so if either string is not dotted digits the broadcast is not sent.
 */
package com.draletia.ditel.util

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import kotlin.math.max
import org.jsoup.Jsoup

/**
 * App更新
 */
class AppUpdater(private val context: Context) : AsyncTask<Void, String, String>() {
    private val TAG = javaClass.simpleName
    private val NEED_UPDATE = "need_update"

    /**
     * 獲取當前版本
     */
    fun getVersion(): String {
        var version = ""
        try {
            // Any lookup failure is logged and leaves the empty string, which Version rejects, so
            // no update is reported.
            version = context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            Log.i(TAG, "Error $e")
        }
        return version
    }

    /**
     * 獲取包名
     */
    val packageName: String
        get() = context.packageName

    /**
     * 獲取系統市場連結
     */
    val marketUrl: String
        get() {
            return "market://details?id=" + packageName
        }

    val storeUrl: String
        get() = "https://play.google.com/store/apps/details?id=$packageName"


    override fun doInBackground(vararg voids: Void): String? {
        var newVersion: String? = null
        try {
            // The request waits up to 30 seconds and sends a fixed desktop user agent and
            // referrer.
            val document = Jsoup.connect(storeUrl)
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("https://www.google.com")
                    .get()
            // Takes the eighth element that matches both class selectors. If the page has fewer,
            // get throws, the catch logs it and null is returned.
            val element = document.body().select(".hAyfc").select(".htlgb")
            newVersion = element.get(7).ownText()
        } catch (e: Exception) {
            Log.i(TAG, e.toString())
        }
        return newVersion
    }

    /**
     * This runs on the main thread with the string from doInBackground. A null or empty result
     * skips the comparison and only logs.
     */
    override fun onPostExecute(onlineVersion: String?) {
        super.onPostExecute(onlineVersion)
        if (onlineVersion != null && onlineVersion.isNotEmpty()) {
            // Version throws IllegalArgumentException if either string is not digits joined by
            // dots, e.g. a store phrase or an empty installed version: such a pair counts as equal.
            val checkVersion = try { Version(onlineVersion).compareTo(Version(getVersion())) } catch (e: IllegalArgumentException) { 0 }

            Log.i(TAG, "onPostExecute onlineVersion: $onlineVersion")
            Log.i(TAG, "onPostExecute currentVersion: ${getVersion()}")
            Log.i(TAG, "onPostExecute checkVersion: $checkVersion")

            // NEED_UPDATE is sent only when the online version is strictly higher.
            if (checkVersion > 0) {
                // A receiver matches on this same action string and reads the store text from the
                // onlineVersion extra.
                val intent = Intent(NEED_UPDATE)
                intent.putExtra("onlineVersion", onlineVersion)
                context.sendBroadcast(intent)
            }
        }
        Log.d(TAG, "update Current version: ${getVersion()}; playstore version: $onlineVersion")
    }

    /**
     * The init block accepts only dotted digits, so compareTo can convert every part with toInt.
     */
    private class Version(private val version: String?) : Comparable<Version> {
        private val TAG = javaClass.simpleName

        init {
            requireNotNull(version) { "Version can not be null" }
            require(version.matches("[0-9]+(\\.[0-9]+)*".toRegex())) { "Invalid version format" }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null) return false
            return if (javaClass != other.javaClass) false else compareTo(other as Version) == 0
        }

        override fun compareTo(other: Version): Int {
            // Parts are compared left to right, and a missing part counts as 0. For example, 1.10
            // vs 1.9 compares 10 with 9 and returns 1, while 1.0 vs 1 pads to [1,0] vs [1,0] and
            // returns 0.
            val thisParts = splitVersionStr(version)
            val thatParts = splitVersionStr(other.version)
            val length = max(thisParts.size, thatParts.size)
            for (i in 0 until length) {
                val thisPart = if (i < thisParts.size) thisParts[i] else 0
                val thatPart = if (i < thatParts.size) thatParts[i] else 0
                if (thisPart < thatPart) return -1
                if (thisPart > thatPart) return 1
            }
            return 0
        }

        private fun splitVersionStr(version: String?): List<Int> {
            // A part too large for Int makes toInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so onPostExecute treats the pair as equal.
            return version?.split(".")?.map { if (it.isNotBlank()) it.toInt() else 0 } ?: emptyList()
        }
    }
}
