/*
 * Keeps a process-wide list of ad container views that are in use, with no duplicates in the list.
 */
package com.prisario.adv.request;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告容器管理
 */
public class AdsContainerManager {

	public static final List<View> USED_AD_CONTAINER = new ArrayList<>();

	public static void addAdContainer(View view) {
		if (!USED_AD_CONTAINER.contains(view)) {
			USED_AD_CONTAINER.add(view);
		}
	}

	public static void removeAdContainer(View view) {
		USED_AD_CONTAINER.remove(view);
	}
	
}
