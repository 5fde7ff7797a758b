/*
 * Plays one audio file at a time through a single MediaPlayer owned by a lazily created,
 * process-wide instance. start works as a toggle: while something is playing it stops and returns,
 * otherwise it prepares the given path synchronously and starts it. stop releases the player and
 * clears the stored path. It runs when a caller asks, when playback completes and when playback
 * fails. The registered listener gets true after a successful start and false on every stop that
 * finds a player, so a UI can flip its play icon.
 */
package com.prisario.richeditorlibrary.manager;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 单例管理，播放音频的控制类
 */

public class AudioPlayerManager {

    private static AudioPlayerManager instance;
    private MediaPlayer mPlayer = null;
    private int mCurrentState;
    private String audioPath;

    private OnChangedPlayStateListener listener;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the first test from each creating a
     * manager.
     */
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 准备播放
     */
    public void start(Context context, String audioPath) {
        // A call made while playing stops playback instead of restarting, whatever path is passed,
        // so one button can both start and stop.
        if (mPlayer != null && mPlayer.isPlaying()) {
            stop();
            return;
        }
        if (this.mPlayer == null) {
            this.mPlayer = new MediaPlayer();
        }
        // Kept so callers can tell which path is playing; stop clears it again.
        this.audioPath = audioPath;


        boolean prepared = false;
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.prepare();
            prepared = true;

            // 音频总长度
            mPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After any caught failure the partly set-up player is released and nulled, so the next
        // start begins with a fresh MediaPlayer.
        if (!prepared) {
            mPlayer.release();
            mPlayer = null;
            this.audioPath = null;
            return;
        }

        // Only reached once setDataSource and prepare have succeeded.
        mPlayer.start();
        // 回调，更改图标之类
        if (listener != null) {
            listener.onChangerState(true);
        }

        // 当音乐播放完之后调用stop
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mCurrentState = 3;
                stop();
            }
        });
        // 设置错误异常监听
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                stop();
                return false;
            }
        });

    }

    // 停止当前播放或者播放完毕
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            audioPath = null;
            if (listener != null) {
                listener.onChangerState(false);
            }

        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setOnChangedPlayStateListener(OnChangedPlayStateListener listener) {
        this.listener = listener;
    }

    // 播放默认状态回调
    public interface OnChangedPlayStateListener {
        void onChangerState(boolean isPlaying);
    }
}
