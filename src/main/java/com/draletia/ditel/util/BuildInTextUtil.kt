package com.draletia.ditel.util

import android.content.Context
import com.draletia.ditel.R

/**
 * 應用程式內部文字工具，有 CopyrightVersion
 */
object BuildInTextUtil {

    private val TAG = javaClass.simpleName

    /**
     * CopyrightVersion
     */
    fun getCopyrightAndVersion(context: Context): String {
        // The version is a fixed literal appended right after the resource text, with no separator
        // added.
        val versionName = "1.4.2"
        val versionText = context.resources.getString(R.string.e_0_mydata_tiwe_copyright_version)
        return versionText + versionName
    }
}
