/*
 * Describes an update of the d_count column in the gift table, taken from the entry's dialog
 * count, for the row whose package column matches the entry's package name.
 */
package com.prisario.appwall.database;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.lb.library.IUpdater;

public class GiftDisplayCountUpdater implements IUpdater<GiftEntity>{
	@Override
	public void fillContentValues(ContentValues values, GiftEntity data) {
		values.put("d_count", data.getDialogCount());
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
