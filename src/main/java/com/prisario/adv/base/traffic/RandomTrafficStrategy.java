/*
 * Builds rect, interstitial and banner loaders from the configured sites, for BaseTrafficStrategy
 * to cache. Each builder looks up the main site's controller, keeps every extra site whose
 * controller exists and has the matching type, and pairs it with its ratio. It hands both to a
 * Multiple*Loader with true as the last argument, which is the only difference from
 * OrderTrafficStrategy. Native and rewarded video yield null.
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

public class RandomTrafficStrategy extends BaseTrafficStrategy {

	@Override
	protected ILoader getRectLoader(ControllerHolder controllerHolder) {
		// A missing main controller is logged and still passed to the loader as null.
		IRectLoader rectLoader = controllerHolder.findRectController(mainAdSite);
		if (rectLoader == null) {
			Logger.e("RandomTrafficStrategy", "cannot find rect main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IRectLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findRectController(site.getAdSite());
			// An extra site is skipped if its lookup fails or the result is not type 1. With two
			// configured extras and one missing, only one item is built.
			if (loader == null || loader.getLoaderType() != 1) {
				Logger.e("RandomTrafficStrategy", "cannot find rect ad site:" + site.getAdSite());
				continue;
			}
			// The cast is safe after the type check above. The ratio is attached to the loader as
			// configured.
			items.add(new RoundTableAlgorithm.Item<>((IRectLoader) loader, site.getRatio()));
		}
		return new MultipleRectLoader(rectLoader, items, true);
	}

	@Override
	protected ILoader getInterstitialLoader(ControllerHolder controllerHolder) {
		// A missing main interstitial controller is logged, not rejected.
		IInterstitialLoader interstitialLoader = controllerHolder.findInterstitialController(mainAdSite);
		if (interstitialLoader == null) {
			Logger.e("RandomTrafficStrategy", "cannot find interstitial main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IInterstitialLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findInterstitialController(site.getAdSite());
			// Only loaders reporting type 3 are kept as interstitial extras.
			if (loader == null || loader.getLoaderType() != 3) {
				Logger.e("RandomTrafficStrategy", "cannot find interstitial ad site:" + site.getAdSite());
				continue;
			}
			items.add(new RoundTableAlgorithm.Item<>((IInterstitialLoader) loader, site.getRatio()));
		}
		return new MultipleInterstitialLoader(interstitialLoader, items, true);
	}

	@Override
	protected ILoader getBannerLoader(ControllerHolder controllerHolder) {
		// A missing main banner controller is logged, not rejected.
		IBannerLoader bannerLoader = controllerHolder.findBannerController(mainAdSite);
		if (bannerLoader == null) {
			Logger.e("RandomTrafficStrategy", "cannot find banner main ad site:" + mainAdSite);
		}
		List<RoundTableAlgorithm.Item<IBannerLoader>> items = new ArrayList<>(extraAdSites.size());
		for (TrafficEntity site : extraAdSites) {
			ILoader loader = controllerHolder.findBannerController(site.getAdSite());
			// Only loaders reporting type 2 are kept as banner extras.
			if (loader == null || loader.getLoaderType() != 2) {
				Logger.e("RandomTrafficStrategy", "cannot find banner ad site:" + site.getAdSite());
				continue;
			}
			items.add(new RoundTableAlgorithm.Item<>((IBannerLoader) loader, site.getRatio()));
		}
		return new MultipleBannerLoader(bannerLoader, items, true);
	}

	@Override
	protected ILoader getAdvancedNativeLoader(ControllerHolder controllerHolder) {
		// Null here means getLoader yields null for type 4 and retries on each call.
		return null;
	}

	@Override
	protected ILoader getRewardedVideoLoader(ControllerHolder controllerHolder) {
		// Null here means getLoader yields null for type 5 and retries on each call.
		return null;
	}
}
