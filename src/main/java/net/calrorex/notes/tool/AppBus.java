/*
 * A single Otto bus for the whole app, created lazily; post delivers at once when called on the
 * main thread and otherwise queues the delivery on the main looper, so a post from a background
 * thread returns before any subscriber has run.
 */
package net.calrorex.notes.tool;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus (Otto). Events posted from a background thread (database work, workers) are
 * handed to the main thread, so subscribers always run there.
 */
public class AppBus extends Bus {

    /**
     * Volatile so that the double-checked creation in get publishes a fully built instance to
     * other threads.
     */
    private static volatile AppBus sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AppBus() {
        // ANY is used because this class moves deliveries to the main thread itself instead of
        // rejecting posts from other threads.
        super(ThreadEnforcer.ANY);
    }

    public static AppBus get() {
        if (sInstance == null) {
            synchronized (AppBus.class) {
                if (sInstance == null) {
                    sInstance = new AppBus();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void post(final Object event) {
        // On the main thread, subscribers run before post returns; from any other thread they run
        // later, in the order the posts were queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // AppBus.super calls Bus.post directly, so the event is delivered rather than
                    // passed back through this override.
                    AppBus.super.post(event);
                }
            });
        }
    }
}
