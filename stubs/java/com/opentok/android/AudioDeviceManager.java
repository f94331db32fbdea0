// Stand-in for OpenTok's AudioDeviceManager: holds the audio device sessions would use.
package com.opentok.android;

public class AudioDeviceManager {
    private static BaseAudioDevice device;

    public static void setAudioDevice(BaseAudioDevice audioDevice) { device = audioDevice; }
}
