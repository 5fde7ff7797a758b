/*
 * A process-wide singleton that fronts an AdmobAdLoader. init creates the loader once per
 * application context and copies the configure into RequestParams. Slot names passed to preloadAd
 * are remembered for logging. The show and query methods look ads up by slot name through the
 * loader; before init they do nothing or report no ad. The hide flags live in RequestParams, so
 * this class only forwards them.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.adv.base.AdsLifecycleCallBack;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.base.InterstitalAdAgent;
import com.prisario.adv.base.NativeAdAgent;
import com.prisario.adv.base.OnAdListener;
import com.prisario.adv.loader.AdmobAdLoader;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.shower.BaseInterstitialAdShower;
import com.prisario.appwall.AppWallManager;
import com.lb.library.AppUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide entry point for ads: loads and caches ads by slot name and hands interstitials to
 * the showers, which decide what the user sees when there is no ad.
 */
public class AdvManager {
    private static final AdvManager sInstance = new AdvManager();
    /**
     * The linked set drops duplicate names and keeps the order in which each name was first
     * preloaded.
     */
    private final Set<String> mPreloadNames = new LinkedHashSet<>();
    private Context mContext;
    private AdmobAdLoader mAdLoader;

    public static AdvManager get() {
        return sInstance;
    }

    /**
     * Applies the configure once per application; a later call with the same application changes
     * nothing, so the first configure stays in force.
     */
    public void init(Context context, AdvConfigure configure) {
        Context applicationContext = context.getApplicationContext();
        // Comparing against the stored application context makes repeat calls from any activity
        // return early, because they share one application context.
        if (mContext == applicationContext) {
            return;
        }
        mContext = applicationContext;
        mAdLoader = new AdmobAdLoader(applicationContext);
        RequestParams.setClassifyEnable(configure.getClassifyEnable());
        RequestParams.setGiftRestartDialogCallBack(configure.getGiftRestartDialogCallBack());
        // Lifecycle callbacks can be registered only on an Application. A context of another kind
        // skips this step.
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new AdsLifecycleCallBack());
        }
    }

    public void preloadAd(String... names) {
        for (String name : names) {
            // The name is recorded even before init, but it is loaded only once the loader exists.
            mPreloadNames.add(name);
            if (mAdLoader != null) {
                mAdLoader.preloadAd(name);
            }
        }
    }

    public void logAdmobId() {
        for (String name : mPreloadNames) {
            AdmobIdGroup group = RequestBuilder.findAdmobIdGroupByName(name);
            // A name with no matching group logs "null" in place of its unit ids.
            Log.v("AdvManager", name + ":" + (group == null ? null : group.getItems()));
        }
    }

    /**
     * The shower is always called, with the loaded interstitial or null, so the operation it holds
     * runs whether or not an ad shows.
     */
    public void showInterstitialAdv(String name, BaseInterstitialAdShower shower) {
        boolean request = shower.isRequestInterstitialAd();
        InterstitalAdAgent agent = null;
        if (mAdLoader != null) {
            if (request) {
                // Only an ad that is an InterstitalAdAgent is passed on. Any other result leaves
                // agent null.
                BaseAd ad = mAdLoader.loadAdByName(name, true, true);
                if (ad instanceof InterstitalAdAgent) {
                    agent = (InterstitalAdAgent) ad;
                }
            } else {
                // When the shower does not want an ad this time, the slot is only preloaded,
                // presumably for a later call, and the shower gets null.
                mAdLoader.preloadAd(name);
            }
        }
        shower.showInterstitialAd(agent, request);
    }

    public void showRestartGiftDialog(Activity activity, Runnable dismissRunnable) {
        AppWallManager.getInstance().showReopenGiftDialog(activity, dismissRunnable);
    }

    public void setHideAllAds(boolean hide) {
        RequestParams.setHideAllAds(hide);
    }

    public boolean isHideAllAds() {
        return RequestParams.isHideAllAds();
    }

    public void setHideEnterAd(boolean hide) {
        RequestParams.setHideEnterAd(hide);
    }

    public boolean isEnterAdExecuted() {
        return RequestParams.isEnterAdExecuted();
    }

    /**
     * Holds the statistics SDK back until the privacy policy is agreed.
     */
    public void preInitStatisticsSdkInApplication(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
    }

    /**
     * Starts the statistics SDK once the privacy policy is agreed.
     */
    public void initStatisticsSdkAfterPrivacyPolicyAgreed(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    }

    /**
     * Opens this app's page in the store.
     */
    public void doRateForUs(Context context) {
        AppUtil.openGooglePlay(context, AppUtil.getGooglePlayUrl(context.getPackageName()));
    }

    public boolean isAdLoaded(String name) {
        // False before init as well as for any slot whose state is not STATE_LOADED.
        return mAdLoader != null && mAdLoader.getAdState(name) == BaseAd.STATE_LOADED;
    }

    public void showAppOpenAd(Activity activity, OnAdListener listener) {
        if (mAdLoader == null) {
            return;
        }
        // The app-open ad always uses the fixed slot name "ADMOB_APP_OPEN".
        BaseAd ad = mAdLoader.loadAdByName("ADMOB_APP_OPEN", true, true);
        if (ad != null) {
            if (listener != null) {
                // The listener is attached before show, so it sees the events that show triggers.
                ad.addOnAdListener(listener);
            }
            ad.show(activity);
        }
    }

    /**
     * A loaded native ad inflated into layoutRes (whose root is a NativeAdsContainer), or null when
     * none is loaded.
     */
    public NativeAdsContainer getNativeAdView(String name, int layoutRes) {
        if (mAdLoader == null) {
            return null;
        }
        BaseAd ad = mAdLoader.loadAdByName(name, true, true);
        if (!(ad instanceof NativeAdAgent)) {
            return null;
        }
        // The cast throws ClassCastException if the layout's root is not a NativeAdsContainer.
        // Inflating with a null parent drops the root's XML layout params.
        NativeAdsContainer container = (NativeAdsContainer) LayoutInflater.from(mContext).inflate(layoutRes, null);
        ((NativeAdAgent) ad).setViewGroup(container);
        // The container is bound to the agent before show, so the ad is shown into that container.
        ad.show();
        return container;
    }
}
