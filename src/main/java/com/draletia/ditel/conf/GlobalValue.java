/*
 * Holds call and chat state in one shared instance made on the first getInstance call: five
 * private flags, a chat number string and a text-dialog flag. The accessors only store and return
 * values with no checks, so the last setter call wins.
 */
package com.draletia.ditel.conf;

public class GlobalValue {
    private static final String TAG = "GlobalValue";
    /**
     * All five private flags start false and stay so until their setters run.
     */
    private boolean speakerOn = false;
    private boolean audioOff = false;
    private boolean loudSpeakerOn = false;
    private boolean videoOn = false;
    private boolean publisherCreate = false;
    /**
     * Public as well as reachable through its getter and setter, so direct assignments and setter
     * calls change the same field; it starts empty rather than null.
     */
    public String nowInChatNumber = "";
    public boolean inTextDialogFragment = false;


    private static GlobalValue globalValue;

    public static GlobalValue getInstance() {
        if (globalValue == null) {
            globalValue = new GlobalValue();
        }
        return globalValue;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    public boolean isLoudSpeakerOn() {
        return loudSpeakerOn;
    }

    public void setLoudSpeakerOn(boolean loudSpeakerOn) {
        this.loudSpeakerOn = loudSpeakerOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public boolean isPublisherCreate() {
        return publisherCreate;
    }

    public void setPublisherCreate(boolean publisherCreate) {
        this.publisherCreate = publisherCreate;
    }


    public String getNowInChatNumber() {
        return nowInChatNumber;
    }

    public void setNowInChatNumber(String nowInChatNumber) {
        this.nowInChatNumber = nowInChatNumber;
    }

    public boolean isInTextDialogFragment() {
        return inTextDialogFragment;
    }

    public void setInTextDialogFragment(boolean inTextDialogFragment) {
        this.inTextDialogFragment = inTextDialogFragment;
    }
}
