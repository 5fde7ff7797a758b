/*
 * Holds a title resource and a set of description resources, resolves them through a Context, and
 * writes them into a GiftEntity.
 */
package com.prisario.appwall.database;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;
import com.lb.library.L;

public class GiftLanguage {
	private int titleRes;
	private int[] descriptionResArray;

	public GiftLanguage(int titleRes, int[] descriptionResArray) {
		super();
		this.titleRes = titleRes;
		this.descriptionResArray = descriptionResArray;
	}

	public void fill(Context context, int index, GiftEntity gift) {
		try {
			String title = context.getString(titleRes);
			// Empty resolved strings leave the entity's existing text in place.
			if (!TextUtils.isEmpty(title)) {
				gift.setTitle(title);
			}
			String description = context
					.getString(descriptionResArray[index % descriptionResArray.length]);
			if (!TextUtils.isEmpty(description)) {
				gift.setDetails(description);
			}
		}
		catch (Exception e) {
			L.e("GiftLanguage", e);
		}
	}

}
