/*
 * Describes a database update that writes one display counter of a gift to its row in the "gift"
 * table, matched by package name; the target string given to the constructor chooses the counter
 * column.
 */
package com.prisario.appwall.database;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.lb.library.IUpdater;

public class GiftShowCountUpdater implements IUpdater<GiftEntity> {

    /**
     * Compared by exact string; a target other than the five handled leaves values empty.
     */
    private String mTarget;

    public GiftShowCountUpdater(String target) {
        mTarget = target;
    }

    @Override
    public void fillContentValues(ContentValues values, GiftEntity gift) {
        if ("rate".equals(mTarget)) {
            values.put("r_count", gift.getRateCount());
        } else if ("list".equals(mTarget)) {
            values.put("l_count", gift.getListCount());
        } else if ("dialog".equals(mTarget)) {
            values.put("d_count", gift.getDialogCount());
        } else if ("sidebar".equals(mTarget)) {
            values.put("s_count", gift.getSideCount());
        } else if ("interstitial".equals(mTarget)) {
            values.put("i_count", gift.getInterstitialCount());
        }
    }

    @Override
    public String[] getWhereArgs(GiftEntity gift) {
        return new String[]{gift.getPackageName()};
    }

    @Override
    public String getDBName() {
        return "gift";
    }

    /**
     * Paired with getWhereArgs, which binds the gift's package name to the single placeholder.
     */
    @Override
    public String getWhereCause(GiftEntity gift) {
        return "package = ?";
    }
}
