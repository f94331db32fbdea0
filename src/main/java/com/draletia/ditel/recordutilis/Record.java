package com.draletia.ditel.recordutilis;

/**
 * The app's voice-recording model: file path, length in seconds, played flag.
 */
public class Record {
    private String path;
    private int second;
    private boolean played;

    public void setPath(String path) {
        this.path = path;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
