/*
 * Turns a numeric ad type into a loader and caches the most recent one. getLoader dispatches to
 * one of five abstract factory methods, and subclasses decide how each loader is assembled from
 * mainAdSite and extraAdSites. Configure the sites before the first getLoader call, because a
 * cached loader is not rebuilt when they change.
 */
package com.prisario.adv.base.traffic;

import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.ILoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrafficStrategy implements ITrafficStrategy {

	protected String mainAdSite;
	protected final List<TrafficEntity> extraAdSites = new ArrayList<>(2);
	/**
	 * Holds one loader at a time, whatever its type. It is replaced whenever a different type is
	 * requested.
	 */
	private ILoader mLoader;

	public BaseTrafficStrategy setMainAdSite(String adSite) {
		this.mainAdSite = adSite;
		return this;
	}

	@Override
	public ILoader getLoader(int type, ControllerHolder controllerHolder) {
		// A cached loader of another type is dropped. For example, asking for type 2 and then type
		// 3 discards the banner loader and builds an interstitial one, and a second request for 3
		// returns that same instance.
		if (mLoader != null && mLoader.getLoaderType() != type) {
			this.mLoader = null;
		}
		// If a factory returns null, or the type is outside 1 to 5, mLoader stays null. The method
		// then returns null and tries to build again on the next call.
		if (mLoader == null) {
			// 1 = rect, 2 = banner, 3 = interstitial, 4 = advanced native, 5 = rewarded video
			if (type == 2) {
				this.mLoader = getBannerLoader(controllerHolder);
			} else if (type == 3) {
				this.mLoader = getInterstitialLoader(controllerHolder);
			} else if (type == 1) {
				this.mLoader = getRectLoader(controllerHolder);
			} else if (type == 4) {
				this.mLoader = getAdvancedNativeLoader(controllerHolder);
			} else if (type == 5) {
				this.mLoader = getRewardedVideoLoader(controllerHolder);
			}
		}
		return this.mLoader;
	}


	protected abstract ILoader getBannerLoader(ControllerHolder controllerHolder);

	protected abstract ILoader getInterstitialLoader(ControllerHolder controllerHolder);

	protected abstract ILoader getRectLoader(ControllerHolder controllerHolder);

	protected abstract ILoader getAdvancedNativeLoader(ControllerHolder controllerHolder);

	protected abstract ILoader getRewardedVideoLoader(ControllerHolder controllerHolder);

}
