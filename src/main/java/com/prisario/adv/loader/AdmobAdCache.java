/*
 * Holds one BaseAd per name, used by the loader to keep preloaded ads between requests.
 */
package com.prisario.adv.loader;

import com.prisario.adv.base.BaseAd;

import java.util.HashMap;

/**
 * 广告缓存类
 */
public class AdmobAdCache {
    private HashMap<String, BaseAd> mAdCache;

    public AdmobAdCache() {
        this.mAdCache = new HashMap<String, BaseAd>();
    }

    /**
     * 获取缓存的广告
     */
    public BaseAd getAd(String name) {
        BaseAd baseAd = mAdCache.get(name);
        // Ads in STATE_FAILED or any higher state read as absent, but they remain in the map until
        // they are replaced or removed.
        if (baseAd == null || baseAd.getState() >= BaseAd.STATE_FAILED) {
            return null;
        }
        return baseAd;
    }

    /**
     * 缓存广告
     */
    public void putAd(String name, BaseAd admobAd) {
        this.mAdCache.put(name, admobAd);
    }

    /**
     * 移除广告
     */
    public void removeAd(String name) {
        this.mAdCache.remove(name);
    }
}
