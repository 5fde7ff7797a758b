/*
 * Keeps a process-wide count of activities that are created but not yet destroyed, and of running
 * services. The counts are fed by the platform's activity callbacks and by services calling
 * onServiceCreate and onServiceDestroy. Each change sends a LifecycleState snapshot to lifecycle
 * listeners. Moving from zero activities to one sends 1 to activity listeners, and moving back to
 * zero sends 0. Activities created before initialize runs are never counted.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide record of the application, its live activities and its running services.
 * initialize registers the activity callbacks once per application; calling it again with the
 * same application changes nothing.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";
    private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();

    private Application mApplication;
    private boolean mLogEnabled;
    private int mServiceCount;
    /**
     * Holds the activities between onActivityCreated and onActivityDestroyed, in creation order,
     * as strong references.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private final List<OnLifecycleChangedListener> mLifecycleListeners = new ArrayList<>();
    private final List<OnActivityChangedListener> mActivityListeners = new ArrayList<>();

    public static ActivityLifecycle get() {
        return INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void initialize(Application application) {
        // A null application, or the one already registered, is ignored, so repeated calls never
        // register the callbacks twice.
        if (application != null && application != mApplication) {
            // When the application changes, the old registration is dropped and the counts are
            // reset, because activities of the old application no longer report here.
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(this);
                mActivities.clear();
                mServiceCount = 0;
            }
            mApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Used by services: the application is taken from the given context, then the startup
     * operation runs.
     */
    public void initialize(Context context, IAppStartupOperation operation) {
        // Throws ClassCastException if the application context is not an Application.
        initialize((Application) context.getApplicationContext());
        if (operation != null) {
            // Runs even when initialize ignored a repeated call, and always receives the
            // registered application.
            operation.startupAfterApplicationInitialized(mApplication);
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    public void onServiceCreate(Service service) {
        mServiceCount++;
        notifyLifecycleChanged(service);
    }

    public void onServiceDestroy(Service service) {
        // The count never goes below zero, so an extra destroy, or a destroy after a reset, leaves
        // it at 0.
        if (mServiceCount > 0) {
            mServiceCount--;
        }
        notifyLifecycleChanged(service);
    }

    public void addOnLifecycleChangedListener(OnLifecycleChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void removeOnLifecycleChangedListener(OnLifecycleChangedListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void addOnActivityChangedListener(OnActivityChangedListener listener) {
        if (listener != null && !mActivityListeners.contains(listener)) {
            mActivityListeners.add(listener);
        }
    }

    /**
     * Removes every listener of the given class.
     */
    public void removeOnActivityChangedListener(Class<?> listenerClass) {
        Iterator<OnActivityChangedListener> iterator = mActivityListeners.iterator();
        while (iterator.hasNext()) {
            // The class comparison is exact, so subclasses of listenerClass are not removed, and
            // each anonymous listener class matches only itself.
            if (iterator.next().getClass() == listenerClass) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
        if (mLogEnabled) {
            Log.i(TAG, "created " + activity.getClass().getSimpleName() + ", count " + mActivities.size());
        }
        // Only the move from 0 to 1 is announced; later activities change the count without an
        // activity event.
        if (mActivities.size() == 1) {
            notifyActivityChanged(1);
        }
        notifyLifecycleChanged(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity that was never added, such as one created before initialize, is ignored
        // entirely: no log and no events.
        if (!mActivities.remove(activity)) {
            return;
        }
        if (mLogEnabled) {
            Log.i(TAG, "destroyed " + activity.getClass().getSimpleName() + ", count " + mActivities.size());
        }
        if (mActivities.isEmpty()) {
            notifyActivityChanged(0);
        }
        notifyLifecycleChanged(activity);
    }

    /**
     * Only creation and destruction change the count; the other callbacks are required by the
     * interface and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    private void notifyActivityChanged(int state) {
        // The loop runs over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnActivityChangedListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onActivityChanged(state);
        }
    }

    private void notifyLifecycleChanged(Context context) {
        // Takes a snapshot of both counts at this moment, together with the activity or service
        // that caused the change.
        LifecycleState state = new LifecycleState(mServiceCount, mActivities.size(), context);
        for (OnLifecycleChangedListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onLifecycleChanged(state);
        }
    }

    public interface IAppStartupOperation {
        void startupAfterApplicationInitialized(Application application);
    }

    public interface OnLifecycleChangedListener {
        void onLifecycleChanged(LifecycleState lifecycleState);
    }

    /**
     * 1: the app has activities again; 0: the last activity is gone.
     */
    public interface OnActivityChangedListener {
        void onActivityChanged(int state);
    }

    /**
     * An immutable value, so a listener that keeps it sees the counts as they were, not later
     * changes.
     */
    public static class LifecycleState {
        private final int mServiceCount;
        private final int mExistsActivityCount;
        private final Context mContext;

        LifecycleState(int serviceCount, int existsActivityCount, Context context) {
            mServiceCount = serviceCount;
            mExistsActivityCount = existsActivityCount;
            mContext = context;
        }

        public int getServiceCount() {
            return mServiceCount;
        }

        public int getExistsActivityCount() {
            return mExistsActivityCount;
        }

        public Context getContext() {
            return mContext;
        }
    }
}
