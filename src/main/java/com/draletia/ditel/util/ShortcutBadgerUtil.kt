/*
 * Sets or clears the launcher badge count from a JSON payload through ShortcutBadger.
 */
package com.draletia.ditel.util

import android.content.Context
import com.draletia.ditel.R
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONObject

object ShortcutBadgerUtil {

    private val TAG = ShortcutBadgerUtil::class.java.simpleName

    fun applyCount(context: Context, json: JSONObject){
        // A null message plus a count sets the badge; a non-numeric count makes toInt throw.
        if (json.isNull("message") && json.has("total_unread_qty")){
            ShortcutBadger.applyCount(context,json.optString("total_unread_qty").toInt())
        }else if(json.optString("message").contains(context.getString(R.string.clear_unread))){
            ShortcutBadger.applyCount(context,0)
        }
    }
}
