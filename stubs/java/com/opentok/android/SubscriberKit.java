// Stand-in for OpenTok's SubscriberKit: shows a remote stream (a plain view, no media).
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SubscriberKit {
    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);
        void onVideoDisabled(SubscriberKit subscriber, String reason);
        void onVideoEnabled(SubscriberKit subscriber, String reason);
        void onVideoDisableWarning(SubscriberKit subscriber);
        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    private final View view;
    final Stream stream;
    /**
     * Nothing here invokes this listener, whereas OpenTok reports video data and video changes to
     * it.
     */
    VideoListener videoListener;
    boolean subscribeToAudio = true;

    protected SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public void setVideoListener(VideoListener listener) { videoListener = listener; }

    public void setSubscribeToAudio(boolean subscribeToAudio) { this.subscribeToAudio = subscribeToAudio; }

    public View getView() { return view; }
}
