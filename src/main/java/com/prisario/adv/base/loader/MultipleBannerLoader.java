/*
 * Combines several banner loaders into one and tries them one after another for each banner
 * request. The order for each request comes from RoundTableAlgorithm over the weighted items, with
 * the first controller, when present, placed at the front. A loader is tried only after the
 * previous one reports failure, and setAllowed is forwarded to every wrapped loader.
 */
package com.prisario.adv.base.loader;

import android.view.ViewGroup;

import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.RoundTableAlgorithm;

import java.util.List;

public class MultipleBannerLoader implements IBannerLoader {
	private IBannerLoader mFirstController;
	private boolean mUseAlgorithm;
	private RoundTableAlgorithm<IBannerLoader> mAlgorithm;
	private final List<RoundTableAlgorithm.Item<IBannerLoader>> mRatioIndexList;

	public MultipleBannerLoader(IBannerLoader firstController, List<RoundTableAlgorithm.Item<IBannerLoader>> ratioIndexList, boolean useAlgorithm) {
		super();
		mFirstController = firstController;
		mRatioIndexList = ratioIndexList;
		mUseAlgorithm = useAlgorithm;
		mAlgorithm = new RoundTableAlgorithm<IBannerLoader>();
	}

	@Override
	public void setAllowed(boolean allowed) {
		if (mFirstController != null) {
			mFirstController.setAllowed(allowed);
		}
		for (RoundTableAlgorithm.Item<IBannerLoader> index : mRatioIndexList) {
			index.value.setAllowed(allowed);
		}
	}

	@Override
	public int getLoaderType() {
		return 2;
	}

	@Override
	public void loadBannerAD(ViewGroup container, OnAdLoadListener listener) {
		List<IBannerLoader> thisTimeLoaderList = mAlgorithm.generateOrderItems(mRatioIndexList, mUseAlgorithm);

		if (mFirstController != null) {
			thisTimeLoaderList.add(0, mFirstController);
		}
		ergodicLoadBannerAd(thisTimeLoaderList, container, listener);
	}

	private void ergodicLoadBannerAd(final List<IBannerLoader> list, final ViewGroup container, final OnAdLoadListener listener) {
		// An empty list ends the chain, since no loader is left to try.
		if (list.isEmpty()) {
			return;
		}

		list.remove(0).loadBannerAD(container, new OnAdLoadListener(listener) {
			@Override
			public void onFailed(String msg) {
				super.onFailed(msg);
				// Each failure moves on to the next loader; the shared list has already had the
				// failed one removed.
				ergodicLoadBannerAd(list, container, listener);
			}
		});
	}
}
