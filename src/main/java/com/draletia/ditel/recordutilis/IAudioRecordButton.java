/*
 * Hold-to-record button. A press starts a MediaRecorder that writes AAC audio into an MPEG-4 file
 * in the app's cache directory. A release stops it and hands the elapsed seconds and the file path
 * to the listener. A cancelled gesture stops the recorder without calling the listener. Recording
 * starts only after setHasRecordPromission(true); without it a press does nothing, but a release
 * still calls performClick. The recorder field doubles as the "recording now" flag that
 * getCurentTime, startRecording and stopRecording share.
 */
package com.draletia.ditel.recordutilis;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;

/**
 * The app's hold-to-talk button: MediaRecorder from press to release, then (seconds, file) to the listener.
 */
public class IAudioRecordButton extends AppCompatButton {
    private static final String TAG = IAudioRecordButton.class.getSimpleName();

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    private AudioFinishRecorderListener listener;
    private boolean hasRecordPermission = false;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public IAudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /** Whole seconds recorded so far; 0 while not recording. */
    public int getCurentTime() {
        // Uses elapsedRealtime, so changes to the wall clock do not affect the count; integer
        // division truncates, so 2900 ms reads as 2.
        return recorder == null ? 0 : (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hasRecordPermission) startRecording();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                stopRecording(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(false);
                break;
        }
        // Always consumes the event, so the button keeps getting the UP and CANCEL events of the
        // same gesture.
        return true;
    }

    private void startRecording() {
        // A millisecond timestamp goes into each file name, so separate recordings get distinct
        // files in the cache directory.
        filePath = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "startRecording: " + e);
            // On failure the recorder is released and nulled, so the later stopRecording call
            // returns early and the listener is not called.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording(boolean deliver) {
        if (recorder == null) return;
        // Seconds are measured before stop() as a float, so 1500 ms gives 1.5.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean ok = true;
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
            // such as after a very short press; the file is then not delivered.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
            Log.d(TAG, "stopRecording: " + e);
        }
        recorder.release();
        recorder = null;
        if (deliver && ok && listener != null) listener.onFinish(seconds, filePath);
    }
}
