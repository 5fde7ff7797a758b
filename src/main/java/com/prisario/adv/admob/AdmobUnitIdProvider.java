/*
 * Turns the unit ID maps inherited from BaseUnitIdProvider into AdMob loaders.
 * writeControllerHolder first pushes the test devices and the content rating into
 * AdmobRequestBuilder's static state. It then registers one rect, banner or interstitial loader
 * per map entry under that entry's key, each wrapping a factory built from the context and the
 * entry's unit ID. Advanced native and rewarded video IDs are not registered and are read through
 * getters instead.
 */
package com.prisario.adv.admob;

import android.content.Context;

import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.DefaultBannerLoader;
import com.prisario.adv.base.loader.DefaultInterstitialLoader;
import com.prisario.adv.base.loader.DefaultRectLoader;
import com.prisario.adv.base.provider.BaseUnitIdProvider;

import java.util.Map;

public class AdmobUnitIdProvider extends BaseUnitIdProvider {

    /**
     * Handed to AdmobRequestBuilder.setAdLimit, where null means no content rating extra.
     */
    private String adLimitLevel;

    @Override
    public void writeControllerHolder(Context context, ControllerHolder controllerHolder) {
        // This static state is shared by every request built afterwards, including requests from
        // loaders registered by other providers.
        AdmobRequestBuilder.addTestDevices(testDevices);
        AdmobRequestBuilder.setAdLimit(adLimitLevel);

        for (Map.Entry<String, String> map : rectIdMap.entrySet()) {
            controllerHolder.registerRectController(map.getKey(),
                    new DefaultRectLoader(new AdmobRectFactory(context, map.getValue())));
        }
        for (Map.Entry<String, String> map : bannerIdMap.entrySet()) {
            controllerHolder.registerBannerController(map.getKey(),
                    new DefaultBannerLoader(new AdmobBannerFactory(context, map.getValue())));
        }
        for (Map.Entry<String, String> map : interstitialIdMap.entrySet()) {
            controllerHolder.registerInterstitialController(map.getKey(),
                    new DefaultInterstitialLoader(new AdmobInterstitialFactory(context, map.getValue())));
        }

    }

    /**
     * Returns the value of the first entry the map's iteration yields, or an empty string when the
     * map has no entries.
     */
    public String getAdvancedId() {
        for (Map.Entry<String, String> map : advancedNativeIdMap.entrySet()) {
            return map.getValue();
        }
        return "";
    }

    /**
     * Follows the same first-entry-or-empty rule as getAdvancedId.
     */
    public String getRewardedVideoId() {
        for (Map.Entry<String, String> map : rewardedVideoIdMap.entrySet()) {
            return map.getValue();
        }
        return "";
    }

    @Override
    public String getAdPlatform() {
        return "ADMOB";
    }
}
