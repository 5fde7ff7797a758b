package com.android.passwordui.utils;

import android.os.CountDownTimer;

/**
 * 单例计时工具类；
 */
public class CountTimer {

    private MyCountTimer mCountTimer;

    private static CountTimer instance;

    public static CountTimer getInstance() {
        if (instance == null) {
            instance = new CountTimer();
        }
        return instance;
    }

    public void start() {
        if (mCountTimer != null) {
            mCountTimer.start();
        }
    }

    class MyCountTimer extends CountDownTimer {

        protected MyCountTimer() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }
}
