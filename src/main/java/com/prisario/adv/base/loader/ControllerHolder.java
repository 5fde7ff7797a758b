/*
 * Keeps one registry per ad kind, mapping a unit id to its loader, and configures the registered
 * loaders from an AdvConfigure. configControllers first lets every unit-id provider register its
 * loaders into this holder, then pushes the allowed and repeat-load flags into all of them.
 * Registering a second loader under the same unit id replaces the first one.
 */
package com.prisario.adv.base.loader;

import android.content.Context;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.base.provider.IUnitIdProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 由各个不同平台去实现注册 loader 在里面，
 */
public class ControllerHolder {
	/**
	 * 由UnitId决定AgentLoader
	 * 注意:前面的key不要使用同一个unitId
	 */
	private final Map<String, IBannerLoader> mBannerControllers = new HashMap<>();
	private final Map<String, IInterstitialLoader> mInterstitialControllers = new HashMap<>();
	private final Map<String, IRectLoader> mRectControllers = new HashMap<>();
	private final Map<String, Object> mAdvancedNativeControllers = new HashMap<>();

	public ControllerHolder() {
	}

	public void registerBannerController(String unitId, IBannerLoader loader) {
		mBannerControllers.put(unitId, loader);
	}

	public void registerInterstitialController(String unitId, IInterstitialLoader loader) {
		mInterstitialControllers.put(unitId, loader);
	}

	public void registerRectController(String unitId, IRectLoader loader) {
		mRectControllers.put(unitId, loader);
	}

	/**
	 * Returns null when no loader was registered under this unit id, as do the other find methods.
	 */
	public IBannerLoader findBannerController(String unitId) {
		return mBannerControllers.get(unitId);
	}

	public IInterstitialLoader findInterstitialController(String unitId) {
		return mInterstitialControllers.get(unitId);
	}

	public IRectLoader findRectController(String unitId) {
		return mRectControllers.get(unitId);
	}

	public void configControllers(Context context, AdvConfigure config, boolean firstEnter) {
		// 设置各种 Controller
		for (IUnitIdProvider provider : config.getUnitIdProviders()) {
			provider.writeControllerHolder(context, this);
		}

		// Rect loaders are enabled only when ads and rect ads are both on, and on the first entry
		// only if rect first show is also set; for example firstEnter true with isRectFirstShow
		// false gives false.
		boolean enable = config.isRectAdvEnabled() && config.isAdvEnabled() && (config.isRectFirstShow() || !firstEnter);
		for (IRectLoader loader : mRectControllers.values()) {
			loader.setAllowed(enable);
		}

		boolean advEnabled = config.isAdvEnabled();
		for (IBannerLoader loader : mBannerControllers.values()) {
			loader.setAllowed(advEnabled);
		}

		enable = config.isAdvEnabled() && config.isInterstitialAdvEnabled() && (config.isInterstitialFirstShow() || !firstEnter);
		boolean repeatLoad = config.isAdvEnabled() && config.isInterstitialRepeatLoadAllowed() && (!firstEnter || config.isInterstitialFirstRepeatLoadAllowed());
		for (String pos : mInterstitialControllers.keySet()) {
			IInterstitialLoader loader = mInterstitialControllers.get(pos);
			// The allowed and repeat-load flags are set before preloading because preloadAd does
			// nothing unless allowed, and in DefaultInterstitialLoader setRepeatLoadAllowed also
			// clears the record of an earlier load.
			loader.setAllowed(enable);
			loader.setRepeatLoadAllowed(repeatLoad);
			if(config.isInterstitialPreloadAllowed()) {
				loader.preloadAd();
			}
		}
	}

	public void setInterstitialRepeatLoadAllowed(boolean value) {
		for (String pos : mInterstitialControllers.keySet()) {
			IInterstitialLoader loader = mInterstitialControllers.get(pos);
			loader.setRepeatLoadAllowed(value);
		}
	}
}
