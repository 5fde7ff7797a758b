/*
 * Builds rect, interstitial and banner loaders from the configured sites, for BaseTrafficStrategy
 * to cache. Each builder looks up the main site's controller, collects every extra site whose
 * controller exists and has the right type, and pairs each one with its ratio. It passes both to a
 * Multiple*Loader with false as the last argument, which is the only difference from
 * RandomTrafficStrategy. Native and rewarded video are not built.
 */
package com.prisario.adv.base.traffic;

import com.prisario.adv.Logger;
import com.prisario.adv.base.RoundTableAlgorithm;
import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.IBannerLoader;
import com.prisario.adv.base.loader.IInterstitialLoader;
import com.prisario.adv.base.loader.ILoader;
import com.prisario.adv.base.loader.IRectLoader;
import com.prisario.adv.base.loader.MultipleBannerLoader;
import com.prisario.adv.base.loader.MultipleInterstitialLoader;
import com.prisario.adv.base.loader.MultipleRectLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderTrafficStrategy extends BaseTrafficStrategy {

	@Override
	protected ILoader getRectLoader(ControllerHolder controllerHolder) {
		// A missing main controller is only logged, not fatal. The null is still passed on to
		// MultipleRectLoader.
		IRectLoader rectLoader = controllerHolder.findRectController(mainAdSite);
		if (rectLoader == null) {
			Logger.e("OrderTrafficStrategy", "cannot find rect main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IRectLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findRectController(site.getAdSite());
			// An extra site is dropped if its lookup fails or the result is not a rect loader
			// (type 1). The item list can therefore be shorter than extraAdSites, or even empty.
			if (loader == null || loader.getLoaderType() != 1) {
				Logger.e("OrderTrafficStrategy", "cannot find rect ad site:" + site.getAdSite());
				continue;
			}
			// The cast is safe after the type check above. The site's ratio travels with its
			// loader into the round-table item.
			items.add(new RoundTableAlgorithm.Item<>((IRectLoader) loader, site.getRatio()));
		}
		return new MultipleRectLoader(rectLoader, items, false);
	}

	@Override
	protected ILoader getInterstitialLoader(ControllerHolder controllerHolder) {
		// As with rect, a missing main interstitial controller is logged and passed on as null.
		IInterstitialLoader interstitialLoader = controllerHolder.findInterstitialController(mainAdSite);
		if (interstitialLoader == null) {
			Logger.e("OrderTrafficStrategy", "cannot find interstitial main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IInterstitialLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findInterstitialController(site.getAdSite());
			// Only loaders reporting type 3 are kept as interstitial extras.
			if (loader == null || loader.getLoaderType() != 3) {
				Logger.e("OrderTrafficStrategy", "cannot find interstitial ad site:" + site.getAdSite());
				continue;
			}
			items.add(new RoundTableAlgorithm.Item<>((IInterstitialLoader) loader, site.getRatio()));
		}
		return new MultipleInterstitialLoader(interstitialLoader, items, false);
	}

	@Override
	protected ILoader getBannerLoader(ControllerHolder controllerHolder) {
		// As with rect, a missing main banner controller is logged and passed on as null.
		IBannerLoader bannerLoader = controllerHolder.findBannerController(mainAdSite);
		if (bannerLoader == null) {
			Logger.e("OrderTrafficStrategy", "cannot find banner main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IBannerLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findBannerController(site.getAdSite());
			// Only loaders reporting type 2 are kept as banner extras.
			if (loader == null || loader.getLoaderType() != 2) {
				Logger.e("OrderTrafficStrategy", "cannot find banner ad site:" + site.getAdSite());
				continue;
			}
			items.add(new RoundTableAlgorithm.Item<>((IBannerLoader) loader, site.getRatio()));
		}
		return new MultipleBannerLoader(bannerLoader, items, false);
	}

	@Override
	protected ILoader getAdvancedNativeLoader(ControllerHolder controllerHolder) {
		// Returning null makes getLoader return null for type 4. Because nothing is cached, it
		// tries again on every request.
		return null;
	}

	@Override
	protected ILoader getRewardedVideoLoader(ControllerHolder controllerHolder) {
		// Same as above for type 5: there is never a rewarded video loader, and every request
		// retries.
		return null;
	}
}
