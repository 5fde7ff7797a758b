/*
 * Keeps a small cache of AdMob unified native ads and tops it up on demand. checkAndLoadNativeAd
 * works out how many requests are still needed and fires that many loads. Each load raises an
 * in-flight counter that the ad listener lowers again on success or failure, while finished ads
 * arrive through onUnifiedNativeAdLoaded and join the cache. The isAllowed flag gates both
 * requesting and caching, and turning it off empties the cache and resets the counter.
 */
package com.prisario.adv;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prisario.adv.admob.AdmobRequestBuilder;
import com.prisario.adv.base.Decoder;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeModel implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private Context mContext;
    private boolean isAllowed = true;
    private final List<UnifiedNativeAd> mNativeAdCache = new LinkedList<>();
    private int mMaxCacheCount = 1;
    private String mNativeId;
    /**
     * Number of load requests sent but not yet answered; it is changed here and also from the
     * listener callbacks.
     */
    private AtomicInteger mTaskCount = new AtomicInteger();
    private LayoutInflater mLayoutInflater;

    public NativeModel(Context context, String nativeId) {
        this.mNativeId = nativeId;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setMaxCacheCount(int maxCacheCount) {
        this.mMaxCacheCount = maxCacheCount;
    }

    public void checkAndLoadNativeAd() {
        int i;
        // Only request as many ads as needed to fill the cache, counting requests still in flight.
        if (this.mMaxCacheCount != 0 && this.isAllowed && (i = (this.mMaxCacheCount - this.mTaskCount.get()) - this.mNativeAdCache.size()) > 0) {
            // Worked example: a max of 3 with 1 request pending and 1 cached ad gives i = 1, so
            // one more load starts; a max of 0 turns loading off entirely.
            loadNativeAd(i);
        }
    }

    public void setAllowed(boolean allowed) {
        this.isAllowed = allowed;
        if (!allowed) {
            // Disallowing drops every cached ad and forgets pending requests, so a later re-enable
            // starts counting from an empty state.
            this.mNativeAdCache.clear();
            this.mTaskCount.set(0);
        }
    }

    private void loadNativeAd(int i) {
        while (i > 0) {
            loadNativeAd();
            i--;
        }
    }

    private void loadNativeAd() {
        Logger.d("NativeModel", "load()");
        if (!this.isAllowed) {
            return;
        }
        try {
            Context context = this.mContext;
            String nativeId = this.mNativeId;
            Decoder.decodeString(nativeId);
            AdLoader.Builder builder = new AdLoader.Builder(context, nativeId);
            builder.forUnifiedNativeAd(this);
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.d("NativeModel", "onAdLoaded");
                    NativeModel.this.mTaskCount.decrementAndGet();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    NativeModel.this.mTaskCount.decrementAndGet();
                    Logger.d("NativeModel", "onAdFailedToLoad:errorCode=" + errorCode);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build());
            builder.build().loadAd(AdmobRequestBuilder.getAdmobRequest());
            // The counter is raised only after loadAd returns without throwing, so a request that
            // fails during setup is never counted.
            this.mTaskCount.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        Logger.d("NativeModel", "onContentAdLoaded");
        if (this.isAllowed) {
            // Ads that arrive after setAllowed(false) are dropped rather than cached.
            this.mNativeAdCache.add(unifiedNativeAd);
        }
    }
}
