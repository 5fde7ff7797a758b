/*
 * Combines several interstitial loaders and returns the first ad one of them can supply.
 * isPrepared searches the loaders in order (first controller, then the RoundTableAlgorithm order
 * of the items) and remembers the first prepared one in mSelectController, so a following
 * getInterstitialAd asks that loader first. The remembered loader is cleared after one use, by
 * preloadAd, or when it is no longer prepared; the flag setters are forwarded to all wrapped
 * loaders.
 */
package com.prisario.adv.base.loader;

import com.prisario.adv.base.RoundTableAlgorithm;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;

import java.util.List;

public class MultipleInterstitialLoader implements IInterstitialLoader {
	protected IInterstitialLoader mFirstController;
	protected final List<RoundTableAlgorithm.Item<IInterstitialLoader>> mControllerItems;
	private boolean mUseAlgorithm;
	protected RoundTableAlgorithm<IInterstitialLoader> mAlgorithm;

	/**
	 * Loader found prepared by the last isPrepared call, or null.
	 */
	private IInterstitialLoader mSelectController;

	public MultipleInterstitialLoader(IInterstitialLoader firstController, List<RoundTableAlgorithm.Item<IInterstitialLoader>> controllers, boolean useAlgorithm) {
		super();
		mFirstController = firstController;
		mControllerItems = controllers;
		mUseAlgorithm = useAlgorithm;
		mAlgorithm = new RoundTableAlgorithm<>();
	}

	@Override
	public void setAllowed(boolean allowed) {
		if (mFirstController != null) {
			mFirstController.setAllowed(allowed);
		}

		for (RoundTableAlgorithm.Item<IInterstitialLoader> index : mControllerItems) {
			index.value.setAllowed(allowed);
		}
	}

	@Override
	public int getLoaderType() {
		return 3;
	}

	@Override
	public void setRepeatLoadAllowed(boolean value) {
		if (mFirstController != null) {
			mFirstController.setRepeatLoadAllowed(value);
		}

		for (RoundTableAlgorithm.Item<IInterstitialLoader> index : mControllerItems) {
			index.value.setRepeatLoadAllowed(value);
		}
	}

	@Override
	public BaseInterstitialAdAgent getInterstitialAd() {
		BaseInterstitialAdAgent ret = null;
		IInterstitialLoader selectController = mSelectController;
		if (selectController != null) {
			ret = selectController.getInterstitialAd();
			mSelectController = null;
		}

		// Without a remembered loader, or if it returned nothing, each loader is asked in this
		// request's order until one returns an ad.
		if (ret == null) {
			List<IInterstitialLoader> thisTimeControllerList = mAlgorithm.generateOrderItems(mControllerItems, mUseAlgorithm);
			if (mFirstController != null) {
				thisTimeControllerList.add(0, mFirstController);
			}
			for (IInterstitialLoader loader : thisTimeControllerList) {
				ret = loader.getInterstitialAd();
				if (ret != null) {
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void preloadAd() {
		mSelectController = null;
		for (RoundTableAlgorithm.Item<IInterstitialLoader> index : mControllerItems) {
			index.value.preloadAd();
		}
	}

	@Override
	public boolean isPrepared() {
		IInterstitialLoader selectController = mSelectController;
		if (selectController != null && selectController.isPrepared()) {
			return true;
		}
		// A stale choice is dropped before a fresh order is generated, so a false result leaves
		// mSelectController null.
		mSelectController = null;
		List<IInterstitialLoader> list = mAlgorithm.generateOrderItems(mControllerItems, mUseAlgorithm);
		if (mFirstController != null) {
			list.add(0, mFirstController);
		}
		for (IInterstitialLoader loader : list) {
			if (loader.isPrepared()) {
				mSelectController = loader;
				return true;
			}
		}
		return false;
	}
}
