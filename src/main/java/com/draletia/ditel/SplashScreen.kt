/*
 * Shows the splash layout and starts Crashlytics through Fabric. When a network is present, it
 * stores the device ANDROID_ID and, after a fixed delay, opens MainActivity, or RegisterActivity
 * if no phone number has been saved. Without a network only a toast appears and no activity is
 * started. Its visibility is reported to AppForegroundStateManager on start and stop.
 */
package com.draletia.ditel

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.draletia.ditel.conf.AppForegroundStateManager
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.ui.main.MainActivity
import com.draletia.ditel.util.MyPhoneNumberUtil

import io.fabric.sdk.android.Fabric

class SplashScreen : AppCompatActivity() {

    private val TAG: String = javaClass.simpleName

    /**
     * Delay in milliseconds before the next activity starts: 1550, about one and a half seconds.
     */
    private var splashMillis = 1550L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_splash_screen)

        val packageName = applicationContext.packageName
        val version = applicationContext.packageManager.getPackageInfo(packageName, 0).versionName
        Log.d(TAG, "$packageName - $version")

        // check internet connect
        if (internetAvailable())
        {
            // updating UDID
            updateUDID()

            // initial
            initialContent()
        } else {
            Toast.makeText(this@SplashScreen, getString(R.string.error_internet_reconnect), Toast.LENGTH_LONG).show()
        }

    }

    private fun initialContent() {
        val phoneNumberStr = MyPhoneNumberUtil.getSavedPhoneNumber()

        Handler().postDelayed({
            // into activity()
            val mainIntent = Intent().setClass(this@SplashScreen, MainActivity::class.java)
            // RegisterActivity saves the number after a successful code check, so an empty saved
            // value sends the user there instead of MainActivity.
            if (phoneNumberStr == "")
                mainIntent.setClass(this@SplashScreen, RegisterActivity::class.java)
            startActivity(mainIntent)
            finish()

        }, splashMillis)
    }

    private fun internetAvailable():Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Any active network counts; whether it is actually connected is not checked.
        return connectivityManager?.activeNetworkInfo != null
    }

    private fun updateUDID() {
        SharedPreferenceManager.udid =  Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        Log.i("Android UDID : ", SharedPreferenceManager.udid)
    }

    override fun onStart() {
        super.onStart()
        AppForegroundStateManager.getInstance().onActivityVisible(this)
    }

    override fun onStop() {
        // Visibility is reported before super.onStop, mirroring onStart, which reports after
        // super.onStart.
        AppForegroundStateManager.getInstance().onActivityNotVisible(this)
        super.onStop()
    }
}
