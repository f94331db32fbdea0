// Stand-in for OpenTok's Stream: one published media stream.
package com.opentok.android;

import java.util.UUID;

public class Stream {
    /**
     * Made locally here rather than assigned by OpenTok's servers.
     */
    private final String streamId = UUID.randomUUID().toString();
    private final boolean hasAudio, hasVideo;

    Stream(boolean hasAudio, boolean hasVideo) {
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
    }

    public String getStreamId() { return streamId; }
    public boolean hasAudio() { return hasAudio; }
    public boolean hasVideo() { return hasVideo; }
}
