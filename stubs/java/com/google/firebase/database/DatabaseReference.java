// Stand-in for Firebase's DatabaseReference: reads, writes and long-polls one path of the stand-in server's tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DatabaseReference {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(40, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WRITES = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database-writes");
        t.setDaemon(true);
        return t;
    });
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final List<Object[]> POLLERS = new ArrayList<>();  // {path, listener, poller thread, stopped}

    private final String path;

    DatabaseReference(String path) { this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", ""); }

    public DatabaseReference child(String pathString) { return new DatabaseReference(path + "/" + pathString); }

    public String getKey() { return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1); }

    // Time-ordered unique key: 8 characters of milliseconds (strictly rising here) and 12 random ones.
    public DatabaseReference push() {
        char[] key = new char[20];
        long time;
        synchronized (DatabaseReference.class) {
            time = lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        }
        for (int i = 7; i >= 0; i--, time /= 64) key[i] = PUSH_CHARS.charAt((int) (time % 64));
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        return child(new String(key));
    }

    private Request.Builder request(String after) {
        HttpUrl.Builder url = HttpUrl.get("https://firebaseio.example/db").newBuilder();
        for (String segment : path.split("/")) if (!segment.isEmpty()) url.addPathSegment(segment);
        if (after != null) url.addQueryParameter("after", after);
        return new Request.Builder().url(url.build());
    }

    // Answer body as JSON; an HTTP error status becomes a DatabaseError.
    private static JSONObject call(Request request) throws IOException, DatabaseException {
        try (Response response = HTTP.newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new DatabaseException(response.code() + " " + body);
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static class DatabaseException extends Exception {
        DatabaseException(String message) { super(message); }
    }

    public Task<Void> setValue(Object value) {
        // JSONObject.wrap converts only maps, collections, arrays and JSON-ready values; an object
        // of another class outside java.* wraps to null and is sent as null, whereas Firebase
        // serializes its public getters and fields.
        Object json = JSONObject.wrap(value);
        String body = json == null ? "null" : json instanceof String ? JSONObject.quote((String) json) : json.toString();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Request request = request(null).put(RequestBody.create(MediaType.get("application/json"), body)).build();
        // The write goes only to the server here; Firebase raises local listener events at once,
        // before the server confirms.
        WRITES.execute(() -> {
            try {
                call(request);
                source.setResult(null);
            } catch (IOException | DatabaseException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    // Reads once, then long-polls for newer versions and reports each change of the value at this path.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        AtomicBoolean stopped = new AtomicBoolean();
        Thread poller = new Thread(() -> {
            Long version = null;
            Object last = null;
            while (!stopped.get()) {
                try {
                    JSONObject answer = call(request(version == null ? null : String.valueOf(version)).build());
                    Object value = DataSnapshot.fromJson(answer.opt("value"));
                    if (version == null || !Objects.equals(value, last)) {
                        DataSnapshot snapshot = new DataSnapshot(value);
                        MAIN.post(() -> { if (!stopped.get()) listener.onDataChange(snapshot); });
                    }
                    version = answer.getLong("version");
                    last = value;
                } catch (DatabaseException e) {
                    MAIN.post(() -> listener.onCancelled(new DatabaseError()));
                    return;
                } catch (IOException | JSONException e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "firebase-database-listener");
        poller.setDaemon(true);
        synchronized (POLLERS) {
            POLLERS.add(new Object[]{path, listener, poller, stopped});
        }
        poller.start();
        return listener;
    }

    // Stops this path's pollers for the listener; no callback of theirs runs afterwards.
    public void removeEventListener(ValueEventListener listener) {
        synchronized (POLLERS) {
            POLLERS.removeIf(p -> {
                if (!p[0].equals(path) || p[1] != listener) return false;
                ((AtomicBoolean) p[3]).set(true);
                ((Thread) p[2]).interrupt();
                return true;
            });
        }
    }
}
