/*
 * Loads a native ad for an id group through an AdLoader, one unit id per attempt, and binds it
 * into a NativeAdsContainer. A success arrives through the native-ad loaded listener, which keeps
 * the ad, settles the load and shows it at once when a container is set. Failures come through
 * BaseAd's shared listener, passed in as the AdListener, which queues the next id. Closing asks
 * the container to show again instead of releasing, and a failed load frees the ad and container.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class NativeAdAgent extends BaseAd {
    private NativeAdsContainer mViewGroup;
    private NativeAd mNativeAd;
    private AdLoader mAdLoader;

    public NativeAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    public void setViewGroup(NativeAdsContainer viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public void loadAdByOrder() {
        if (!mAdmobIds.isEmpty()) {
            String unitId = mAdmobIds.remove(0);
            // Success is reported here rather than through AdListener.onAdLoaded, so this callback
            // settles the load itself.
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), unitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    mNativeAd = nativeAd;
                    // The load is settled before show() because show acts only in STATE_LOADED.
                    notifyLoaded(true);
                    if (mViewGroup != null) {
                        show();
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setVideoOptions(
                                    new VideoOptions.Builder()
                                            .setStartMuted(false)
                                            .build()
                            )
                            .build())
                    .withAdListener(mBaseAdLoadListener);
            // The loader is kept in a field for the time the load is running.
            mAdLoader = builder.build();
            mAdLoader.loadAd(RequestParams.getAdmobRequest());
            if (L.isDebug) {
                Log.v("NativeAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Both a container and a loaded ad are needed; otherwise the state stays loaded and show
        // can be tried again after setViewGroup.
        if (mViewGroup != null && mNativeAd != null) {
            if (L.isDebug) {
                Log.v("NativeAdAgent", "showAd succeed!");
            }
            mViewGroup.setAd(mNativeAd);
            return true;
        } else {
            if (L.isDebug) {
                Log.v("NativeAdAgent", "showAd failed!");
            }
            return false;
        }
    }

    @Override
    protected void releaseAd() {
        if (mViewGroup != null) {
            // The container is emptied before the native ad is destroyed.
            mViewGroup.removeAllViews();
            mViewGroup = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    protected void notifyLoaded(boolean succeed) {
        super.notifyLoaded(succeed);
        // Only a failure frees resources here; a success keeps the ad for showing.
        if (!succeed) {
            releaseAd();
        }
    }

    @Override
    protected void onAdClosed() {
        // Overrides the default release on close: the container is asked to show again and the ad
        // is kept.
        if (mViewGroup != null) {
            mViewGroup.show(true);
        }
    }

    @Override
    public int getType() {
        return 4;
    }
}
