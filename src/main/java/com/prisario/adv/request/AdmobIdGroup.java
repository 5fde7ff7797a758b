/*
 * An immutable record of one ad slot, found by name through RequestBuilder and logged by
 * AdvManager.logAdmobId.
 */
package com.prisario.adv.request;

import java.util.List;

/**
 * One ad slot: its name, its ad type (the classify numbers of BaseAd.createBaseAd) and the unit
 * ids tried in order.
 */
public class AdmobIdGroup {
    private final String mName;
    private final int mType;
    private final List<String> mItems;

    public AdmobIdGroup(String name, int type, List<String> items) {
        mName = name;
        mType = type;
        // The list is kept as passed in, so the caller's list is the one getItems returns.
        mItems = items;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public List<String> getItems() {
        return mItems;
    }
}
