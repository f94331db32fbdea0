// Stand-in for Google Play services' Task: an asynchronous result; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() { }

    synchronized void complete(TResult result, Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : listeners) MAIN.post(r);
        listeners.clear();
    }

    private synchronized Task<TResult> listen(Runnable r) {
        if (complete) MAIN.post(r);
        else listeners.add(r);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return listen(() -> { if (exception == null) listener.onSuccess(result); });
    }

    /**
     * The activity argument is ignored here, whereas Play services drops the listener once that
     * activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return listen(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() { return complete && exception == null; }

    public synchronized Exception getException() { return exception; }
}
