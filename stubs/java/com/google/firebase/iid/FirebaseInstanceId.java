// Stand-in for Firebase's FirebaseInstanceId: an id and token made once per install and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
            synchronized (INSTANCE) {
                if (!prefs.contains("token")) {
                    String id = random(8);
                    // The token is made locally from random bytes, whereas Firebase obtains it
                    // from its servers.
                    prefs.edit().putString("id", id).putString("token", id + ":" + random(105)).commit();
                }
            }
            source.setResult(new InstanceIdResult(prefs.getString("id", null), prefs.getString("token", null)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
