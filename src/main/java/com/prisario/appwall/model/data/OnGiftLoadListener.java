package com.prisario.appwall.model.data;

import com.prisario.appwall.entity.GiftResult;

/**
 * 数据加载完成回调接口
 */
public interface OnGiftLoadListener {

	/**
	 * from is 0 for a local load and 1 for a network load; calls arrive on the main thread.
	 */
	public void onGiftLoadBegin(int from);
	/**
	 * 数据加载完成
	 * @param from  从哪里加载的，本地加载还是网络加载
	 * @param result 加载的数据
	 */
	public void onGiftLoadEnd(int from, GiftResult result);
}
