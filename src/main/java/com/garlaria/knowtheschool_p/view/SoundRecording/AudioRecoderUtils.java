package com.garlaria.knowtheschool_p.view.SoundRecording;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.garlaria.knowtheschool_p.untils.LocalUrl;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in LocalUrl.localVoiceCachePath, reporting the loudness
 * and the elapsed time every 100 ms while recording.
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    private static final int SPACE = 100;

    private final String folderPath;
    private String filePath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private final Handler mHandler = new Handler();
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public AudioRecoderUtils() {
        folderPath = LocalUrl.localVoiceCachePath;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * Starts recording to a new file.
     */
    public void startRecord() {
        new File(folderPath).mkdirs();
        filePath = folderPath + System.currentTimeMillis() + ".amr";
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (IllegalStateException | IOException e) {
            Log.e(TAG, "cannot start recording to " + filePath, e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            new File(filePath).delete();
        }
    }

    /**
     * Stops recording and hands the file to the listener's onStop.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        boolean recorded = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded, e.g. right after start()
            recorded = false;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (recorded) {
            audioStatusUpdateListener.onStop(filePath);
        } else {
            new File(filePath).delete();
        }
    }

    /**
     * Stops recording and deletes the file.
     */
    public void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        new File(filePath).delete();
    }

    private void updateMicStatus() {
        double ratio = mMediaRecorder.getMaxAmplitude();
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * While recording: db is the loudness in decibels, time the milliseconds since the start.
         */
        void onUpdate(double db, long time);

        /**
         * Recording stopped and saved to filePath.
         */
        void onStop(String filePath);
    }
}
