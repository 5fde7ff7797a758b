/*
 * Keeps at most one interstitial ad agent from a factory and hands it out once it has loaded,
 * starting a replacement load whenever an ad is taken or found missing. loadNewAgent asks the
 * factory for agent 0 and, if that one fails while still current, swaps in agent 2. Turning the
 * allowed flag off drops the current agent, and the repeat-load flag together with mUsed limits it
 * to a single load until setRepeatLoadAllowed is called again.
 */
package com.prisario.adv.base.loader;

import com.prisario.adv.Logger;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;
import com.prisario.adv.base.agent.IAdAgent;
import com.prisario.adv.base.agent.IAdAgentFactory;

public class DefaultInterstitialLoader implements IInterstitialLoader {
	private IAdAgentFactory mFactory;
	private boolean mAllowed;
	private boolean mRepeatLoadAllowed;
	/**
	 * Set when a load starts; with repeat loading off it blocks further loads until
	 * setRepeatLoadAllowed clears it.
	 */
	private boolean mUsed;
	private BaseInterstitialAdAgent mAdAgent;

	public DefaultInterstitialLoader(IAdAgentFactory factory) {
		mFactory = factory;
	}

	@Override
	public void setAllowed(boolean allowed) {
		mAllowed = allowed;
		if (!mAllowed) {
			mAdAgent = null;
		}
	}

	@Override
	public void setRepeatLoadAllowed(boolean value) {
		mRepeatLoadAllowed = value;
		mUsed = false;
	}

	@Override
	public BaseInterstitialAdAgent getInterstitialAd() {
		Logger.d("DefaultInterstitialLoader--> getInterstitialAd");
		if (mAllowed) {
			IAdAgent agent = mAdAgent;
			// While a load is in flight nothing is returned and no new load is started.
			if (agent != null && agent.isLoading()) {
				return null;
			} else {
				agent = mAdAgent;
				// The old agent is held in a local because loadNewAgent replaces mAdAgent; a
				// loaded one is returned to the caller while the next load runs.
				loadNewAgent();
				if (agent != null && agent.isLoaded()) {
					return (BaseInterstitialAdAgent) agent;
				}
			}
		}
		return null;
	}

	@Override
	public void preloadAd() {
		Logger.d("DefaultInterstitialLoader--> preloadAd");
		if (mAllowed) {
			if (mAdAgent == null || (!mAdAgent.isLoading() && !mAdAgent.isLoaded())) {
				loadNewAgent();
			}
		}
	}

	@Override
	public boolean isPrepared() {
		return mAdAgent != null && mAdAgent.isLoaded();
	}

	@Override
	public int getLoaderType() {
		return 3;
	}

	private void loadNewAgent() {
		Logger.d("DefaultInterstitialLoader--> loadNewAgent");
		if (!mRepeatLoadAllowed && mUsed) {
			return;
		}
		Logger.d("DefaultInterstitialLoader--> loadNewAgent begin");
		mUsed = true;
		final BaseInterstitialAdAgent firstAgent = (BaseInterstitialAdAgent) mFactory.createAdAgent(0);
		firstAgent.setOnAdLoadListener(new OnAdLoadListener() {
			@Override
			public void onLoaded() {
				super.onLoaded();
				Logger.d("DefaultInterstitialLoader--> loadNewAgent first succeed");
			}

			@Override
			public void onFailed(String msg) {
				Logger.d("DefaultInterstitialLoader--> loadNewAgent first failed : " + msg);
				// If another agent has become current since, the failure only clears mUsed so a
				// later call may load again.
				if (mAdAgent == firstAgent) {
					BaseInterstitialAdAgent secondAgent = (BaseInterstitialAdAgent) mFactory.createAdAgent(2);
					if (secondAgent != null) {
						Logger.d("DefaultInterstitialLoader--> loadNewAgent second");
						mAdAgent = secondAgent;
						secondAgent.loadAd();
					} else {

						Logger.d("DefaultInterstitialLoader--> loadNewAgent no second");
					}
				} else {
					mUsed = false;
					Logger.d("DefaultInterstitialLoader--> loadNewAgent second interrupt");
				}
			}
		});
		firstAgent.loadAd();
		mAdAgent = firstAgent;
		Logger.d("DefaultInterstitialLoader--> loadNewAgent first");
	}
}
