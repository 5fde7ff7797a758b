/*
 * Describes an update of the submitted flag in the gift table for the row whose package column
 * matches the entry's package name.
 */
package com.prisario.appwall.database;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.lb.library.IUpdater;

public class GiftSubmitUpdater implements IUpdater<GiftEntity>{
	@Override
	public void fillContentValues(ContentValues values, GiftEntity data) {
		// Stored as integer 1 for true and 0 for false.
		values.put("submitted", data.isSumbitted() ? 1 : 0);
	}

	@Override
	public String[] getWhereArgs(GiftEntity data) {
		return new String[]{ data.getPackageName() };
	}

	@Override
	public String getDBName() {
		return "gift";
	}

	@Override
	public String getWhereCause(GiftEntity data) {
		return "package = ?";
	}
}
