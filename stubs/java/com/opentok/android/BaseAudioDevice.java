// Stand-in for OpenTok's BaseAudioDevice: the contract of a custom audio device (no native engine drives it here).
package com.opentok.android;

public abstract class BaseAudioDevice {
    public enum OutputMode { SpeakerPhone, Handset }

    public static class AudioSettings {
        public int sampleRate;
        public int numChannels;

        public AudioSettings(int sampleRate, int numChannels) {
            this.sampleRate = sampleRate;
            this.numChannels = numChannels;
        }

        public int getSampleRate() { return sampleRate; }
        public int getNumChannels() { return numChannels; }
    }

    private OutputMode outputMode = OutputMode.SpeakerPhone;

    public abstract boolean initCapturer();
    public abstract boolean startCapturer();
    public abstract boolean stopCapturer();
    public abstract boolean destroyCapturer();
    public abstract boolean initRenderer();
    public abstract boolean startRenderer();
    public abstract boolean stopRenderer();
    public abstract boolean destroyRenderer();
    public abstract AudioSettings getCaptureSettings();
    public abstract AudioSettings getRenderSettings();
    public abstract void onPause();
    public abstract void onResume();

    public boolean setOutputMode(OutputMode mode) {
        outputMode = mode;
        return true;
    }

    public OutputMode getOutputMode() { return outputMode; }
}
