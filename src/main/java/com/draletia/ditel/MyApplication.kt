/*
 * Sets up process-wide state before any activity runs: Realm gets a default configuration at
 * schema version 1 with MyMigration, and the push token in SharedPreferenceManager is seeded from
 * a separate preferences file, then refreshed when the asynchronous Firebase instance-id lookup
 * succeeds.
 */
package com.draletia.ditel

import android.app.Application
import android.content.Context
import android.util.Log

import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.realmobject.MyMigration
import com.google.firebase.iid.FirebaseInstanceId

import io.realm.Realm
import io.realm.RealmConfiguration

class MyApplication: Application() {
    private val TAG = javaClass.simpleName

    override fun onCreate() {
        super.onCreate()

        // Initialize Realm
        Realm.init(this)
        val configuration = RealmConfiguration.Builder()
            .schemaVersion(1)
            .migration(MyMigration())
            .build()
        Realm.setDefaultConfiguration(configuration)
        Realm.getInstance(configuration)

        // for device token
        SharedPreferenceManager.init(applicationContext)
        val sharedPreferences = applicationContext.getSharedPreferences(getString(R.string.FCM_PREF), Context.MODE_PRIVATE)
        // The FCM_PREF file is read only when the manager holds no token, and a null stored value
        // becomes an empty string.
        if ( SharedPreferenceManager.fcmToken.isEmpty() )
            SharedPreferenceManager.fcmToken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "")?:""

        Log.v(TAG, SharedPreferenceManager.fcmToken)


        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { fcm ->
            Log.d(TAG, "FirebaseInstanceId: ${fcm.id}  -- ${fcm.token}")
            // The token is rewritten only when Firebase reports a different value.
            if ( SharedPreferenceManager.fcmToken != fcm.token ) {
                Log.d(TAG, "update token")
                SharedPreferenceManager.fcmToken = fcm.token
            }
        }

    }

    override fun onTerminate() {
        Realm.getDefaultInstance().close()
        super.onTerminate()
    }
}
