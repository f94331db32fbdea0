// Stand-in for Firebase's FirebaseAuth: no sign-in service is reachable here, so every sign-in fails and no user is signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new IOException("No Firebase sign-in service is reachable"));
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() { return null; }
}
