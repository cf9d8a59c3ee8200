/*
 * Keeps the state of one voice recording in a single shared instance across the talk button's
 * touch events. startRecord starts recording into the app cache and opens the hint popup.
 * willCancelRecord and continueRecord flip the cancel flag and the hint text as the finger moves.
 * stopRecord ends the recording and either sends the file through HandIM or deletes it.
 */
package com.zennomex.im.manager;

import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;

import java.io.File;

/**
 * Records a voice message while the talk button is held, with a hint over the screen. On release
 * the recording is sent, unless the finger slid up to cancel or it lasted under a second.
 */
public class AudioRecordManager {
    private static AudioRecordManager instance;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;
    private String mTargetId;
    private int mConversationType;
    private PopupWindow mPopup;
    private TextView mHint;

    public static AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void startRecord(View rootView, String targetId, int conversationType) {
        // Any recorder left from an earlier press is released before the fields are overwritten,
        // so only one recording runs at a time.
        stopRecorder();
        mTargetId = targetId;
        mConversationType = conversationType;
        mCancel = false;
        // The current millis in the name gives each recording its own file in the cache directory.
        mFile = new File(rootView.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopRecorder();
            return;
        }
        mStartTime = System.currentTimeMillis();
        mHint = new TextView(rootView.getContext());
        mHint.setTextColor(0xFFFFFFFF);
        mHint.setBackgroundColor(0xCC000000);
        // 24 dp in pixels, for example 48 px at density 2.0.
        int padding = (int) (24 * rootView.getResources().getDisplayMetrics().density);
        mHint.setPadding(padding, padding, padding, padding);
        mPopup = new PopupWindow(mHint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        continueRecord();
    }

    public void willCancelRecord() {
        mCancel = true;
        if (mHint != null) mHint.setText(Utils.getString(R.string.him_voice_cancel));
    }

    public void continueRecord() {
        mCancel = false;
        if (mHint != null) mHint.setText(Utils.getString(R.string.him_voice_recording));
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // This is measured before stopping and truncated to whole seconds: 1800 ms gives 1 and is
        // sent, while 900 ms gives 0 and is dropped.
        int duration = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        boolean stopped = stopRecorder();
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        // stopped is false when MediaRecorder.stop threw. A cancel drops the file silently, while
        // a failed stop or a recording under a second shows the too-short toast.
        if (mCancel || !stopped || duration < 1) {
            if (!mCancel) Toast.makeText(mHint.getContext(), Utils.getString(R.string.him_voice_too_short), Toast.LENGTH_SHORT).show();
            mFile.delete();
            return;
        }
        HandIM.sendVoiceMessage(mTargetId, mConversationType, Uri.fromFile(mFile), duration);
    }

    /**
     * False when nothing usable was recorded.
     */
    private boolean stopRecorder() {
        if (mRecorder == null) return false;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        // The recorder is released even when stop throws, so the microphone is freed on every
        // path.
        mRecorder.release();
        mRecorder = null;
        return stopped;
    }
}
