/*
 * Describes an update to the store named gift that writes a gift's click count into its clicked
 * column and matches the row by package name; AppWallManager.doClickOperation passes it to
 * GiftDBManager.updateGift.
 */
package com.prisario.appwall.database;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.lb.library.IUpdater;

public class GiftClickUpdater implements IUpdater<GiftEntity> {
    @Override
    public void fillContentValues(ContentValues contentValues, GiftEntity giftEntity) {
        contentValues.put("clicked", giftEntity.getClickCount());
    }

    @Override
    public String[] getWhereArgs(GiftEntity giftEntity) {
        return new String[]{giftEntity.getPackageName()};
    }

    @Override
    public String getDBName() {
        return "gift";
    }

    @Override
    public String getWhereCause(GiftEntity giftEntity) {
        return "package = ?";
    }
}
