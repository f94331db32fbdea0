// Stand-in for OpenTok's PublisherKit: the local camera/microphone publisher (a plain view, no media).
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);
        void onStreamDestroyed(PublisherKit publisher, Stream stream);
        void onError(PublisherKit publisher, OpentokError error);
    }

    private final View view;
    PublisherListener listener;
    Stream stream;
    boolean publishAudio = true, publishVideo = true;

    protected PublisherKit(Context context) {
        // A plain gray view stands in for the camera preview OpenTok renders.
        view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public void setPublisherListener(PublisherListener listener) { this.listener = listener; }

    public void setPublishAudio(boolean publishAudio) { this.publishAudio = publishAudio; }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        view.setBackgroundColor(publishVideo ? Color.DKGRAY : Color.BLACK);
    }

    public View getView() { return view; }
}
