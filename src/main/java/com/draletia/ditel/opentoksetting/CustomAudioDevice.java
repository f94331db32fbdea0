/*
 * Supplies OpenTok with one shared audio device that routes sound through the system AudioManager.
 * initCustomAudioDevice must run before output changes reach the speaker; until then setOutputMode
 * only records the mode in the base class. initRenderer switches to communication mode, and
 * destroyRenderer returns to normal mode.
 */
package com.draletia.ditel.opentoksetting;

import android.content.Context;
import android.media.AudioManager;

import com.opentok.android.BaseAudioDevice;

/**
 * The app's OpenTok audio device: no native audio; output mode applied via AudioManager.setSpeakerphoneOn.
 */
public class CustomAudioDevice extends BaseAudioDevice {
    private static CustomAudioDevice instance;

    private AudioManager audioManager;

    public static synchronized CustomAudioDevice getInstance() {
        if (instance == null) {
            instance = new CustomAudioDevice();
        }
        return instance;
    }

    public void initCustomAudioDevice(Context context) {
        // Uses the application context, so the singleton holds no activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Each init starts on the earpiece.
        setOutputMode(OutputMode.Handset);
    }

    @Override
    public boolean setOutputMode(OutputMode mode) {
        super.setOutputMode(mode);
        // The speaker is on only for SpeakerPhone; Handset turns it off.
        if (audioManager != null) audioManager.setSpeakerphoneOn(mode == OutputMode.SpeakerPhone);
        return true;
    }

    @Override
    public boolean initRenderer() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Reapplies the recorded mode, which may have changed before the renderer started.
            audioManager.setSpeakerphoneOn(getOutputMode() == OutputMode.SpeakerPhone);
        }
        return true;
    }

    @Override
    public boolean destroyRenderer() {
        if (audioManager != null) {
            // Turns the speaker off before returning to normal mode.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        return true;
    }
}
