/*
 * Records audio into a caller-supplied file path through one shared MediaRecorder, with a
 * five-minute cap, and reports progress to a single registered callback. startRecord configures
 * and starts the recorder. pauseRecord and resumeRecord shift the static start time so paused
 * spans do not count toward elapsed time. finishRecord reports the file and its duration, while
 * cancelRecord deletes the file; both stop the recorder first. While recording, a handler tick
 * every 100 ms reports the level and elapsed time, starts a one-second countdown ten seconds
 * before the cap, and finishes the recording once the cap is reached. Callbacks are skipped while
 * none is set, so setCallBack belongs before startRecord.
 */
package com.prisario.richeditorlibrary.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.lb.library.ActivityLifecycle;
import com.lb.library.L;
import com.lb.library.T;

import java.io.File;
import java.lang.ref.WeakReference;

import tool.notepad.notes.notebooks.R;

public class RecordUtil {
    private static RecordUtil instance;
    private OnRecordCallBack callBack;
    private MediaRecorder mRecorder;
    private String mFile;
    //最大录音时间 单位ms
    private long MAX_INTERVAL_TIME = 5 * 60 * 1000l;
    /**
     * Countdown threshold: 5 × 58 × 1000 = 290000 ms, which is ten seconds before the 300000 ms
     * cap and matches the ten steps of downCount.
     */
    private long DOWN_INTERVAL_TIME = 5 * 58 * 1000l;
    /**
     * Value sent by each countdown step. startRecord resets it to 10, and the tick handler posts
     * the countdown only while it is still 10.
     */
    private int downCount = 10;
    /**
     * Wall-clock start of the current recording, moved forward by resumeRecord by the length of
     * each pause. It is static, so every use of the class shares it.
     */
    private static long startTime;
    /**
     * Time at which pauseRecord was called, or 0 when not paused.
     */
    private static long pauseTime;
    private boolean isRecording;
    /**
     * Built with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that first calls get().
     */
    private final Handler volumeHandler = new VolumeHandler(this);

    public static RecordUtil get() {
        if (instance == null) {
            synchronized (RecordUtil.class) {
                if (instance == null) {
                    instance = new RecordUtil();
                }
            }
        }
        return instance;
    }

    public void setCallBack(OnRecordCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Resets the countdown to 10 before starting, so each new recording gets a full ten-step
     * countdown.
     */
    public void startRecord(String mFile) {
        this.mFile = mFile;
        downCount = 10;
        startRecording();
    }

    /**
     * Needs an initialized recorder (see isInitRecord). For example, pausing 60000 ms into a
     * recording and resuming 3000 ms later moves startTime forward by 3000, so elapsed time
     * continues from 60000 instead of 63000.
     */
    public void resumeRecord() {
        if (pauseTime != 0l) {
            long pauseGap = System.currentTimeMillis() - pauseTime;
            startTime = startTime + pauseGap;
            pauseTime = 0;
        }
        isRecording = true;
        mRecorder.resume();
        // Restarts the 100 ms tick that pauseRecord removed.
        volumeHandler.sendEmptyMessageDelayed(1, 100);
    }

    public void pauseRecord() {
        pauseTime = System.currentTimeMillis();
        isRecording = false;
        // Pending ticks are removed before pausing, so no level or cap check runs while paused.
        volumeHandler.removeMessages(1);
        mRecorder.pause();
    }

    //获取当前录音文件地址
    public String getAudioPath() {
        return mFile;
    }


    //当前录音记录是否初始化
    public boolean isInitRecord() {
        return mRecorder != null;
    }

    //当前是否处于录音状态
    public boolean isRecording() {
        return isRecording;
    }


    public void finishRecord() {
        finishRecord(false);
    }

    /**
     * 完成当前录音
     *
     * @param isOverMax 录音结束是否已经达到最大值
     */
    public void finishRecord(boolean isOverMax) {
        // The recorder is stopped and released before the file is read, and the duration comes
        // from preparing a MediaPlayer on that file.
        stopRecording();
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mFile);
            mMediaPlayer.prepare();
            mMediaPlayer.getDuration();
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        }
        if (callBack != null) {
            // Reports the player's duration unless it reaches 300000 ms or the cap fired, in which
            // case exactly 300000 is reported. A 42000 ms file gives 42000; a cap-triggered finish
            // gives 300000 even if the file reads 299800.
            callBack.onFinishedRecord(mFile, mMediaPlayer.getDuration() < MAX_INTERVAL_TIME && !isOverMax ? mMediaPlayer.getDuration() : MAX_INTERVAL_TIME);
        }
    }

    /**
     * 取消当前录音
     */
    public void cancelRecord() {
        // Stops before deleting so the recorder no longer writes to the file. The cancel callback
        // fires whether or not the delete succeeds.
        stopRecording();
        File file = new File(mFile);
        if (file.exists() && file.delete()) {
            L.d("wankailog", "删除录音文件");
        }
        if (callBack != null) {
            callBack.onCancelRecord();
        }
    }

    private void startRecording() {
        // The start time is taken before setup, so setup time counts toward the cap.
        startTime = System.currentTimeMillis();
        if (mRecorder != null) {
            mRecorder.reset();
        } else {
            mRecorder = new MediaRecorder();
        }
        mRecorder.setAudioSource(1);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        final File file = new File(mFile);
        if (!file.exists()) {
            try {
                // If the file cannot be created, the method returns with the recorder configured
                // but not started and no callback sent.
                if (!file.createNewFile()) {
                    return;
                }
            } catch (Exception e) {
                if (L.isDebug) {
                    e.printStackTrace();
                }

            }
        }
        isRecording = true;
        try {
            mRecorder.setOutputFile(mFile);
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // A recorder error is handled as a cancellation: the recorder is released, the
                    // callback is told, and the partial file is deleted.
                    stopRecording();
                    if (callBack != null)
                        callBack.onCancelRecord();

                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
            mRecorder.prepare();
            mRecorder.start();
            volumeHandler.sendEmptyMessageDelayed(1, 100);
            if (callBack != null) {
                callBack.onStartRecord(mFile);
            }
        } catch (Exception e) {
            // Any failure in setOutputFile, prepare or start discards the recorder and shows a
            // microphone-in-use toast instead of calling back.
            mRecorder.release();
            isRecording = false;
            mRecorder = null;
            T.showShort(ActivityLifecycle.get().getApplication(), R.string.tip_microphone_used);
        }
    }

    public void stopRecording() {
        // Pending ticks and countdown messages are cleared first, so none of them run against a
        // released recorder.
        release();
        try {
            if (mRecorder != null) {
                // stop throws when nothing valid was recorded. The exception is swallowed so that
                // reset and release still run.
                mRecorder.stop();
            }
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }

        }
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
        }
        mRecorder = null;
        isRecording = false;
    }

    public void release() {
        volumeHandler.removeMessages(1);
        volumeHandler.removeMessages(-100);
        volumeHandler.removeMessages(2);
    }

    /**
     * Holds the recorder utility weakly and ignores messages once it has been collected. Message 1
     * is the 100 ms tick, message 2 is a one-second countdown step, and -100 stops recording.
     */
    private static class VolumeHandler extends Handler {

        private final WeakReference<RecordUtil> util;

        VolumeHandler(RecordUtil util) {
            this.util = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            final RecordUtil recordUtil = util.get();
            if (recordUtil == null) return;
            switch (msg.what) {
                case -100:
                    recordUtil.stopRecording();
                    break;
                case 2:
                    if (recordUtil.callBack != null) {
                        recordUtil.callBack.onRecordDownCount(recordUtil.downCount);
                    }
                    recordUtil.downCount--;
                    // Reschedules itself every second until release removes message 2, so the
                    // reported values run 10, 9, 8 and onward.
                    recordUtil.volumeHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 1:
                    long durations = System.currentTimeMillis() - startTime;
                    // When the cap is reached, one last countdown value is sent and the recording
                    // finishes with isOverMax true. The return skips the level read and the
                    // rescheduling.
                    if (durations >= recordUtil.MAX_INTERVAL_TIME) {
                        if (recordUtil.callBack != null && recordUtil.DOWN_INTERVAL_TIME > 10 * 1000l) {
                            recordUtil.callBack.onRecordDownCount(recordUtil.downCount);
                        }
                        recordUtil.finishRecord(true);
                        return;
                    } else if (durations >= recordUtil.DOWN_INTERVAL_TIME && recordUtil.DOWN_INTERVAL_TIME > 10 * 1000l) {
                        // downCount is still 10 only before the first countdown step runs, so
                        // later ticks do not start a second countdown chain.
                        if (recordUtil.downCount == 10) {
                            recordUtil.volumeHandler.sendEmptyMessage(2);
                        }
                    }
                    if (recordUtil.mRecorder != null) {
                        // Scales the amplitude range 0–32767 to roughly 0–110. For example, 16384
                        // gives 55.
                        float curVolume = recordUtil.mRecorder.getMaxAmplitude() * 110 / 32768f;
                        if (recordUtil.callBack != null) {
                            recordUtil.callBack.onMaxVoiceValue(curVolume, durations);
                        }
                        // The tick reschedules only while a recorder exists, so stopping ends the
                        // loop.
                        recordUtil.volumeHandler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    }

    /**
     * onMaxVoiceValue receives the scaled level and the elapsed milliseconds on each tick.
     * onRecordDownCount receives the values counting down from 10.
     */
    public interface OnRecordCallBack {
        void onFinishedRecord(String audioPath, long durations);

        void onCancelRecord();

        void onStartRecord(String audioPath);

        void onMaxVoiceValue(float height, long durations);

        void onRecordDownCount(int downCount);
    }
}
