/*
 * Abstract base for every ad kind: it holds the ordered unit ids of an AdmobIdGroup, a numeric
 * state, and a list of OnAdListener subscribers. load() moves an idle ad to loading and hands it
 * to AdmobLoadQueue, which calls loadAdByOrder. Each subclass uses one id per attempt and routes
 * SDK callbacks into mBaseAdLoadListener, which retries while ids remain or settles the load
 * result. show() calls the subclass showAd only when loaded and then marks the ad used; opened and
 * closed follow from SDK callbacks, and closing releases the ad unless a subclass overrides
 * onAdClosed. createBaseAd picks the subclass from the group's type code.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.prisario.adv.loader.AdmobLoadQueue;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.RequestParams;
import com.lb.library.CollectionUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAd {
    /**
     * The values rise in lifecycle order, so checks like state < STATE_LOADED mean that stage has
     * not been reached yet; each notify method only raises the state.
     */
    public static int STATE_UNDEINED = -1;
    public static int STATE_IDLE = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_LOADED = 2;
    public static int STATE_FAILED = 3;
    public static int STATE_USED = 4;
    public static int STATE_OPENED = 5;
    public static int STATE_CLOSED = 6;
    public static int STATE_RELEASED = 7;
    /**
     * Running counter that gives each instance the id shown in toString.
     */
    private static int sTempId;
    /**
     * Shared adapter for SDK events: banner and native agents hand it to the SDK as their
     * AdListener, and the other agents call it from their own callbacks.
     */
    protected final AdListener mBaseAdLoadListener = new AdListener() {
        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (L.isDebug) {
                Log.v("BaseAd", BaseAd.this.toString() + "加载失败,剩余请求数：" + mAdmobIds.size() + " 失败原因:" + error.toString());
            }
            // A group with 3 ids whose first attempt fails still has 2 left and is queued again;
            // when the last one fails, or the ad already loaded, the result is settled as failed.
            if (!mAdmobIds.isEmpty() && getState() < STATE_LOADED) {
                AdmobLoadQueue.add(BaseAd.this);
            } else {
                notifyLoaded(false);
            }
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded(true);
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }
    };
    private final List<OnAdListener> mOnAdListeners;
    private Context context;
    private AdmobIdGroup mAdmobIdGroup;
    /**
     * Working copy of the group's ids; subclasses remove from the front, one per attempt.
     */
    protected ArrayList<String> mAdmobIds;
    /**
     * Starts at 0, which is STATE_IDLE, so a new ad can load at once.
     */
    private int state;
    private int id;

    protected BaseAd(Context context, AdmobIdGroup mAdmobIdGroup) {
        this.context = context;
        this.mAdmobIdGroup = mAdmobIdGroup;
        mAdmobIds = new ArrayList<>(mAdmobIdGroup.getItems());
        mOnAdListeners = new ArrayList<>();
        id = sTempId++;
    }

    public final void load() {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " load:" + mAdmobIds.size());
        }
        // Only an idle ad starts loading; a repeat call, or a call after a result or a release,
        // does nothing.
        if (getState() == STATE_IDLE) {
            setState(STATE_LOADING);
            AdmobLoadQueue.add(this);
        }
    }

    public abstract void loadAdByOrder();

    public final void release() {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " release");
        }
        int currentState = getState();
        // Runs once: the state becomes STATE_RELEASED first, listeners are cleared so later events
        // reach no one, and the ad is taken off the queue before the subclass frees its objects.
        if (currentState < STATE_RELEASED) {
            setState(STATE_RELEASED);
            clearOnAdListeners();
            AdmobLoadQueue.remove(this);
            releaseAd();
        }
    }

    protected abstract void releaseAd();

    public final void show() {
        show(null);
    }

    public final void show(Activity activity) {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " show");
        }
        // Needs STATE_LOADED; if showAd returns false, for example when there is no container or
        // no activity, the state stays loaded and show can be tried again.
        if (getState() == STATE_LOADED && showAd(activity)) {
            notifyUsed();
        }
    }

    protected abstract boolean showAd(Activity activity);

    /**
     * Returns null when the name matches no group, the group has no ids, or the type code has no
     * case below.
     */
    public static BaseAd createBaseAd(Context context, String admobName) {
        BaseAd admob = null;
        AdmobIdGroup idGroup = RequestBuilder.findAdmobIdGroupByName(admobName);
        if (idGroup != null && CollectionUtil.length(idGroup.getItems()) != 0) {
            switch (idGroup.getType()) {
                case 1:
                    admob = new BannerAdAgent(context, idGroup);
                    break;
                case 2:
                    admob = new InterstitalAdAgent(context, idGroup);
                    break;
                case 7:
                    admob = new RewardInterstitialAdAgent(context, idGroup);
                    break;
                case 4:
                    admob = new NativeAdAgent(context, idGroup);
                    break;
                case 3:
                    admob = new RectangleAdAgent(context, idGroup);
                    break;
                case 5:
                    admob = new RewardAdAgent(context, idGroup);
                    break;
                case 6:
                    admob = new AppOpenAdAgent(context, idGroup);
                    break;
                default:
                    break;
            }
        }
        return admob;
    }

    public abstract int getType();

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void addOnAdListener(OnAdListener listener) {
        // Duplicates are ignored; a null listener can be stored but is skipped whenever events go
        // out.
        if (!mOnAdListeners.contains(listener)) {
            mOnAdListeners.add(listener);
            if (listener != null) {
                // A late subscriber gets the current stage replayed at once: added after a
                // successful load, it receives onAdLoaded(true) straight away, while idle and
                // loading send nothing.
                if (getState() == STATE_LOADED) {
                    listener.onAdLoaded(true);
                } else if (getState() == STATE_FAILED) {
                    listener.onAdLoaded(false);
                } else if (getState() == STATE_USED) {
                    listener.onAdUsed();
                } else if (getState() == STATE_OPENED) {
                    listener.onAdOpened();
                } else if (getState() == STATE_CLOSED) {
                    listener.onAdClosed();
                }
            }
        }
    }

    public void removeOnAdListener(OnAdListener listener) {
        mOnAdListeners.remove(listener);
    }

    public void clearOnAdListeners() {
        mOnAdListeners.clear();
    }

    public Context getContext() {
        return context;
    }

    protected void notifyLoaded(boolean succeed) {
        int state = getState();
        // Only the first result counts; a second loaded or failed call after the state passed
        // STATE_LOADING changes nothing.
        if (state < STATE_LOADED) {
            setState(succeed ? STATE_LOADED : STATE_FAILED);
            if (L.isDebug) {
                Log.v("BaseAd", this.toString() + " notifyLoaded succeed:" + succeed);
            }
            // Iterates over a copy so a listener can add or remove listeners from inside its
            // callback.
            for (OnAdListener listener : new ArrayList<>(mOnAdListeners)) {
                if (listener != null) {
                    listener.onAdLoaded(succeed);
                }
            }
        }
    }

    protected void notifyUsed() {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " notifyUsed");
        }
        int state = getState();
        if (state < STATE_USED) {
            setState(STATE_USED);
            for (OnAdListener listener : mOnAdListeners) {
                if (listener != null) {
                    listener.onAdUsed();
                }
            }
        }
    }

    protected void notifyClosed() {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " notifyClosed");
        }
        int state = getState();
        if (state < STATE_CLOSED) {
            setState(STATE_CLOSED);
            for (OnAdListener listener : mOnAdListeners) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
            // Listeners hear about the close before the subclass hook, which by default releases
            // the ad and clears them.
            onAdClosed();
        }
    }

    protected void onAdClosed() {
        release();
    }

    protected void notifyOpened() {
        if (L.isDebug) {
            Log.v("BaseAd", this.toString() + " notifyOpened");
        }
        int state = getState();
        if (state < STATE_OPENED) {
            // Counted once per ad, keyed by the type code, because the state check blocks a second
            // open.
            RequestParams.incrementAdShowCount(getType());
            setState(STATE_OPENED);
            for (OnAdListener listener : mOnAdListeners) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "groupName=" + mAdmobIdGroup.getName() + ", id=" + id + ", state=" + state + ", size=" + mAdmobIds.size() +
                ", type=" + getType();
    }
}
