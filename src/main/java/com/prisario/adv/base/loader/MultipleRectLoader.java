/*
 * Groups an optional first rect loader with weighted rect loaders and forwards the allowed flag to
 * all of them; getLoaderType reports 1, as DefaultRectLoader does.
 */
package com.prisario.adv.base.loader;

import com.prisario.adv.base.RoundTableAlgorithm;

import java.util.List;

/**
 * 突屏广告
 */
public class MultipleRectLoader implements IRectLoader {
	private IRectLoader mFirstController;
	private final List<RoundTableAlgorithm.Item<IRectLoader>> mControllerItems;
	private boolean mUseAlgorithm;
	private RoundTableAlgorithm<IRectLoader> mAlgorithm;

	public MultipleRectLoader(IRectLoader firstController, List<RoundTableAlgorithm.Item<IRectLoader>> controllerList, boolean useAlgorithm) {
		super();
		mFirstController = firstController;
		mControllerItems = controllerList;
		mUseAlgorithm = useAlgorithm;
		mAlgorithm = new RoundTableAlgorithm<IRectLoader>();
	}

	@Override
	public void setAllowed(boolean allowed) {
		if (mFirstController != null) {
			mFirstController.setAllowed(allowed);
		}

		// Each item's value must be non-null, since setAllowed is called on it without a check;
		// the first controller, in contrast, may be null.
		for (RoundTableAlgorithm.Item<IRectLoader> index : mControllerItems) {
			index.value.setAllowed(allowed);
		}
	}

	@Override
	public int getLoaderType() {
		return 1;
	}
}
