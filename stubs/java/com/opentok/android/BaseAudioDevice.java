// Stand-in for OpenTok's BaseAudioDevice: the contract of a custom audio device (no native engine drives it here).
package com.opentok.android;

public abstract class BaseAudioDevice {
    public enum OutputMode { SpeakerPhone, Handset }

    private OutputMode outputMode = OutputMode.SpeakerPhone;

    public abstract boolean initRenderer();
    public abstract boolean destroyRenderer();

    public boolean setOutputMode(OutputMode mode) {
        outputMode = mode;
        return true;
    }

    public OutputMode getOutputMode() { return outputMode; }
}
