package com.prisario.adv.base.loader;

import com.prisario.adv.base.agent.BaseInterstitialAdAgent;

/**
 * interstitial advertisement
 */
public interface IInterstitialLoader extends ILoader {
	/**
	 * config the advertisement is repeat loading
	 *
	 * @param value whether repeated loading is allowed
	 */
	void setRepeatLoadAllowed(boolean value);

	/**
	 * @return AdAgent instance for interstitial AD, return null if not loaded
	 */
	BaseInterstitialAdAgent getInterstitialAd();

	/**
	 * preload interstitial ad
	 */
	void preloadAd();

	/**
	 * @return the ad is prepared
	 */
	boolean isPrepared();
}
