/*
 * Holds ad unit ids per ad format, keyed by a caller-chosen string, plus a test device list that
 * subclasses can read. The add methods write into the matching map and return this, so
 * registrations can be chained in one expression.
 */
package com.prisario.adv.base.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseUnitIdProvider implements IUnitIdProvider {

	//<key,id>
	protected final Map<String, String> rectIdMap = new HashMap<>();
	protected final Map<String, String> bannerIdMap = new HashMap<>();
	protected final Map<String, String> interstitialIdMap = new HashMap<>();
	protected final Map<String, String> advancedNativeIdMap = new HashMap<>();
	protected final Map<String, String> rewardedVideoIdMap = new HashMap<>();
	protected final List<String> testDevices = new ArrayList<>();


	/**
	 * Adding a key that is already present replaces its earlier id, because HashMap.put
	 * overwrites.
	 */
	public BaseUnitIdProvider addBannerId(String key, String id) {
		bannerIdMap.put(key, id);
		return this;
	}

	public BaseUnitIdProvider addInterstitialId(String key, String id) {
		interstitialIdMap.put(key, id);
		return this;
	}

	public BaseUnitIdProvider addAdvancedNativeId(String key, String id) {
		advancedNativeIdMap.put(key, id);
		return this;
	}
}
