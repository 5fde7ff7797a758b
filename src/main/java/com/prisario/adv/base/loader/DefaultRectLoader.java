/*
 * Holds the allowed flag for a rect loader and drops any stored agent when disallowed;
 * getLoaderType reports 1, as MultipleRectLoader does.
 */
package com.prisario.adv.base.loader;

import com.prisario.adv.base.agent.BaseBannerAdAgent;
import com.prisario.adv.base.agent.IAdAgentFactory;

public class DefaultRectLoader implements IRectLoader {
	private IAdAgentFactory mFactory;
	private boolean mAllowed;
	private BaseBannerAdAgent mAdAgent;

	public DefaultRectLoader(IAdAgentFactory factory) {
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
	public int getLoaderType() {
		return 1;
	}
}
