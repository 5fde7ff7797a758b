/*
 * Throttles BaseAd.loadAdByOrder calls on the main looper so that at most one runs per sDuration
 * milliseconds, 500 by default, in FIFO order. add queues the ad and schedules message 0, and each
 * message starts one load and schedules the next while the queue is not empty.
 */
package com.prisario.adv.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.base.BaseAd;
import com.lb.library.L;

import java.util.LinkedList;
import java.util.List;

/**
 * admob广告加载队列
 */
public class AdmobLoadQueue {

	private static long sLastLoadTime;

	private static int sDuration = 500;

	private static final Handler sHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (!ALL_TASK.isEmpty()) {
				sLastLoadTime = SystemClock.elapsedRealtime();
				BaseAd remove = ALL_TASK.remove(0);
				if (L.isDebug) {
					Log.v("AdmobLoadQueue", "loadAdByOrder:" + remove.toString());
				}
				try {
					remove.loadAdByOrder();
				} catch (Exception e) {
					L.e("AdmobLoadQueue", e);
				}
			}
			// Only one message is pending at a time, which keeps loads spaced apart.
			if (!hasMessages(0) && !ALL_TASK.isEmpty()) {
				sendEmptyMessageDelayed(0, sDuration);
			}
		}
	};

	private static final List<BaseAd> ALL_TASK = new LinkedList<BaseAd>();

	public static void add(BaseAd admobAd) {
		if (!ALL_TASK.contains(admobAd)) {
			ALL_TASK.add(admobAd);
		}
		// 延迟加载广告
		if (!sHandler.hasMessages(0) && !ALL_TASK.isEmpty()) {
			// The delay is the rest of the interval since the last load, kept between 0 and
			// sDuration; with 500 ms and a load 200 ms ago, it is 300 ms. On the first add,
			// sLastLoadTime is 0, so the delay becomes 0.
			long delay = sDuration - (SystemClock.elapsedRealtime() - sLastLoadTime);
			if (delay < 0) {
				delay = 0;
			} else if (delay > sDuration) {
				delay = sDuration;
			}
			sHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	public static void remove(BaseAd admobAd) {
		ALL_TASK.remove(admobAd);
	}

	public static void setDuration(int sDuration) {
		AdmobLoadQueue.sDuration = sDuration;
	}
}
