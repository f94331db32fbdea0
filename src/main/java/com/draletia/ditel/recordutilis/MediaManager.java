/*
 * Plays voice messages through one static MediaPlayer shared by all callers. Each playSound call
 * resets and reuses it, so starting a new clip stops the one playing. release frees the player,
 * and the next playSound creates a new one.
 */
package com.draletia.ditel.recordutilis;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The app's voice-message player: one shared MediaPlayer.
 */
public class MediaManager {
    private static final String TAG = MediaManager.class.getSimpleName();
    private static MediaPlayer mediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            // reset() above has returned the player to its idle state, which setDataSource needs;
            // prepare() here is synchronous and blocks the caller until the source is ready.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "playSound: " + e);
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
