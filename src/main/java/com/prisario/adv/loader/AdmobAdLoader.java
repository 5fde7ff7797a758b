/*
 * Hands out AdMob ads per placement ID through a single cache slot per ID, and can refill that
 * slot with a freshly started ad. Each request first checks RequestBuilder.isEnable; a returned ad
 * is taken out of the cache, so it is handed out only once.
 */
package com.prisario.adv.loader;

import android.content.Context;

import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.RequestBuilder;

/**
 * admob广告加载器
 */
public class AdmobAdLoader {
    private AdmobAdCache mAdmobAdCache;
    private Context mContext;

    public AdmobAdLoader(Context context) {
        this.mContext = context;
        this.mAdmobAdCache = new AdmobAdCache();
    }

    /**
     * 广告获取，根据使用场景获取、获取后预加载下个广告
     *
     * @param adsClassifyID 广告位ID
     * @param force         是否强制加载
     * @param option        是否预加载下个广告
     */
    public BaseAd loadAdByName(String adsClassifyID, boolean force, boolean option) {
        if (!RequestBuilder.isEnable(adsClassifyID)) {
            return null;
        }
        boolean can, has;
        BaseAd ad;
        BaseAd baseAd = mAdmobAdCache.getAd(adsClassifyID);
        // Cached and forced: returned only if already STATE_LOADED, otherwise null with no refill.
        // Cached and not forced: returned in any state. Not cached and forced: null. Not cached
        // and not forced: a new ad is created and returned while it is still loading.
        if (baseAd != null) {
            if (force) {
                //强制加载，缓存存在
                if (baseAd.getState() == BaseAd.STATE_LOADED) {
                    can = true;
                    ad = baseAd;
                    mAdmobAdCache.removeAd(adsClassifyID);
                } else {
                    //缓存存在，但是未完成加载
                    can = false;
                    ad = null;
                }
            } else {
                //普通加载，直接获取缓存中的广告
                can = true;
                ad = baseAd;
                mAdmobAdCache.removeAd(adsClassifyID);
            }
        } else {
            //缓存未存储
            if (force) {
                //强制加载，不新获取广告
                ad = null;
                can = true;
            } else {
                //普通加载，新获取广告
                ad = getNewAd(adsClassifyID);
                can = true;
            }
        }
        // With option set, a new ad is started and cached for the next request, including after a
        // forced miss that returned null.
        if (can && option) {
            BaseAd newAd = getNewAd(adsClassifyID);
            if (newAd != null) {
                mAdmobAdCache.putAd(adsClassifyID, newAd);
            }
        }
        return ad;
    }

    /**
     * 预加载广告
     */
    public void preloadAd(String adsClassifyID) {
        if (!RequestBuilder.isEnable(adsClassifyID)) {
            return;
        }
        BaseAd admobAd = mAdmobAdCache.getAd(adsClassifyID);
        if (admobAd == null) {
            admobAd = getNewAd(adsClassifyID);
            mAdmobAdCache.putAd(adsClassifyID, admobAd);
        }
    }

    private BaseAd getNewAd(String name) {
        // The factory may give null, in which case nothing is loaded and null is passed on.
        BaseAd admobAd = BaseAd.createBaseAd(mContext, name);
        if (admobAd != null) {
            admobAd.load();
        }
        return admobAd;
    }

    /**
     * 获取广告状态
     */
    public int getAdState(String adsClassifyID) {
        BaseAd baseAd = mAdmobAdCache.getAd(adsClassifyID);
        if (baseAd != null) {
            return baseAd.getState();
        }
        // Also reported for an ad in a failed state, because getAd hides it.
        return BaseAd.STATE_UNDEINED;
    }
}
