/*
 * Common contract for ad loaders: an allow switch and a numeric type.
 */
package com.prisario.adv.base.loader;

public interface ILoader {
	void setAllowed(boolean allowed);

	int getLoaderType();
}
