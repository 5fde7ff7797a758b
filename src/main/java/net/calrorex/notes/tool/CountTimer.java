/*
 * Runs one shared 30-second countdown with one-second ticks and forwards each tick and the end to
 * a single listener. The inner timer is made on the first start and reused. mEnable is set by
 * start and cleared by cancel or onFinish.
 */
package net.calrorex.notes.tool;

import android.os.CountDownTimer;

/**
 * 单例计时工具类；
 * Holds the lock screen's lockout after too many wrong entries. Being a singleton, the countdown
 * keeps running when the lock screen is closed and reopened.
 */
public class CountTimer {

    /**
     * Length of the lockout and the tick interval.
     */
    private static final long LOCK_TIME_MILLIS = 30 * 1000L;
    private static final long TICK_MILLIS = 1000L;

    private MyCountTimer mCountTimer;
    /**
     * There is one slot: setting a listener replaces the previous one, and ticks are dropped while
     * it is null.
     */
    private CountTimerListener mListener;
    private boolean mEnable;

    private static CountTimer instance;

    public interface CountTimerListener {
        void onCountTimerTick(long secondsUntilDone);

        void onCountTimerFinish();
    }

    public static CountTimer getInstance() {
        if (instance == null) {
            instance = new CountTimer();
        }
        return instance;
    }

    public void setCountTimerListener(CountTimerListener listener) {
        mListener = listener;
    }

    /**
     * True while a lockout is counting down.
     */
    public boolean isEnable() {
        return mEnable;
    }

    public void start() {
        if (mCountTimer == null) {
            mCountTimer = new MyCountTimer();
        }
        mEnable = true;
        mCountTimer.start();
    }

    public void cancel() {
        if (mCountTimer != null) {
            // cancel does not call onCountTimerFinish, so a listener gets no end event after a
            // cancel.
            mCountTimer.cancel();
        }
        mEnable = false;
    }

    class MyCountTimer extends CountDownTimer {

        protected MyCountTimer() {
            super(LOCK_TIME_MILLIS, TICK_MILLIS);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mListener != null) {
                // Rounds up to whole seconds. 29,450 ms left gives (29450 + 999) / 1000 = 30, and
                // 1 ms gives 1, so a tick never reports 0.
                mListener.onCountTimerTick((millisUntilFinished + TICK_MILLIS - 1) / TICK_MILLIS);
            }
        }

        @Override
        public void onFinish() {
            // The flag is cleared before notifying, so the listener already sees isEnable as
            // false.
            mEnable = false;
            if (mListener != null) {
                mListener.onCountTimerFinish();
            }
        }
    }
}
