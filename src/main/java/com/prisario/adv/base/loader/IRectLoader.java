package com.prisario.adv.base.loader;

/**
 * 突屏广告
 */
public interface IRectLoader extends ILoader {
}
