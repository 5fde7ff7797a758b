/*
 * Shows toasts from any thread: calls made off the main thread are posted to the main handler, and
 * one static toast is cancelled and replaced on each show so that messages do not queue up. On SDK
 * 25 and above each toast's internal handler is wrapped through reflection, so that exceptions
 * raised while it dispatches messages are caught.
 */
package com.lb.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast统一管理类
 */

public class T {
    public static Toast mToast = null;

    @SuppressLint("ShowToast")
    private static void showToastOnMainThread(Context context, int duration, CharSequence message ) {
        if (mToast != null) {
            mToast.cancel();
        }
        // Built from the application context with empty text, then given its duration and text, so
        // the toast does not keep the caller's Activity.
        mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        replaceToastHandler(mToast);
        mToast.setDuration(duration);
        mToast.setText(message);
        mToast.show();
    }

    public static void showShort(final Context context, final CharSequence message) {
        showToast(context, Toast.LENGTH_SHORT, message);
    }

    public static void showShort(final Context context, final int message) {
        showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(message));
    }


    public static void showLong(final Context context, final CharSequence message) {
        showToast(context, Toast.LENGTH_LONG, message);
    }

    public static void showLong(Context context, int message, int timeDuration) {
        // Shows the same toast a second time after timeDuration ms to stretch how long it is
        // visible; it is not stored in mToast, so later calls do not cancel it.
        final Toast toast = Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG);
        replaceToastHandler(toast);
        toast.show(); //最初显示一次
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show(); //延时后再显示一次
            }
        }, timeDuration);
    }

    public static void show(Context context, int message, int duration) {
        showToast(context, duration, context.getResources().getString(message));
    }

    public static void showToast(final Context context, final int duration, final CharSequence message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastOnMainThread(context, duration, message);
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    showToastOnMainThread(context, duration, message);
                }
            });
        }
    }

    /**
     * 在SDK 25及以上，把Toast内部的Handler替换为会吞掉异常的SafeHandler
     */
    public static void replaceToastHandler(Toast toast) {
        try {
            if (Build.VERSION.SDK_INT < 25) {
                return;
            }
            // Reaches the hidden mTN field and its mHandler; if a field is missing or
            // inaccessible, the exception is swallowed and the toast keeps its original handler.
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Object mTN = mTNField.get(toast);
            Handler mHandler = (Handler) mHandlerField.get(mTN);
            mHandlerField.set(mTN, new SafeHandler(mHandler));
        } catch (Exception e) {
        }
    }

    /**
     * Messages are dispatched on this wrapper and handled by the original handler through
     * handleMessage; any exception thrown during dispatch is swallowed in dispatchMessage.
     */
    private static class SafeHandler extends Handler {

        private Handler impl;

        public SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }


}
