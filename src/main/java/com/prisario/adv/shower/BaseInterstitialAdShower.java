/*
 * Abstract base for interstitial showers, which decide whether an ad should be requested and then
 * display it.
 */
package com.prisario.adv.shower;

import com.prisario.adv.base.InterstitalAdAgent;

public abstract class BaseInterstitialAdShower {
    public abstract boolean isRequestInterstitialAd();

    public abstract void showInterstitialAd(InterstitalAdAgent interstitalAdAgent, boolean request);
}
