// Stand-in for OpenTok's Session: no video service here; callbacks run on the main thread and no other party's stream arrives.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {
    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Connection connection = new Connection();
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private PublisherKit publisher;
    private boolean connected;

    /**
     * apiKey and sessionId are ignored here; OpenTok uses them to find the session.
     */
    public Session(Context context, String apiKey, String sessionId) { }

    public void setSessionListener(SessionListener listener) { sessionListener = listener; }

    public void setSignalListener(SignalListener listener) { signalListener = listener; }

    public void connect(String token) {
        main.post(() -> {
            // Any non-empty token connects here, whereas OpenTok has its servers check the token.
            if (token == null || token.isEmpty()) {
                if (sessionListener != null) sessionListener.onError(this, new OpentokError("Invalid token"));
                return;
            }
            connected = true;
            if (sessionListener != null) sessionListener.onConnected(this);
        });
    }

    public void disconnect() {
        main.post(() -> {
            if (!connected) return;
            connected = false;
            if (publisher != null && publisher.stream != null && publisher.listener != null)
                publisher.listener.onStreamDestroyed(publisher, publisher.stream);
            publisher = null;
            if (sessionListener != null) sessionListener.onDisconnected(this);
        });
    }

    public void publish(PublisherKit publisherKit) {
        main.post(() -> {
            if (!connected) {
                if (publisherKit.listener != null) publisherKit.listener.onError(publisherKit, new OpentokError("Session is not connected"));
                return;
            }
            publisher = publisherKit;
            publisherKit.stream = new Stream(publisherKit.publishAudio, publisherKit.publishVideo);
            if (publisherKit.listener != null) publisherKit.listener.onStreamCreated(publisherKit, publisherKit.stream);
        });
    }

    // No media flows here, so subscribing starts nothing and no video data arrives.
    public void subscribe(SubscriberKit subscriber) { }

    public void unsubscribe(SubscriberKit subscriber) { }

    public void sendSignal(String type, String data) {
        main.post(() -> {
            if (connected && signalListener != null) signalListener.onSignalReceived(this, type, data, connection);
        });
    }
}
