/*
 * Picks the gift for a carousel slot and keeps it across calls. It returns the current gift
 * unchanged while that gift stays allowed and present; otherwise it advances to the next entry of
 * a candidate list and reports whether the pick changed. Candidates are allowed gifts with loaded
 * icons, with the fixed gift first, optionally narrowed by an app type pattern. mWaitFirstGift
 * ties both methods together so the fixed gift comes up first once its icon has loaded.
 */
package com.prisario.appwall.model.finder.target;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.CollectionUtil;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftForCarouselFinder extends GiftTargetFinder<GiftForCarouselFinder.CarouselResult> {
    private final String mAppType;
    private final boolean mContainsClickedGift;
    /**
     * Set through setFocusToNext; while true, every call moves on instead of keeping the current
     * gift, and nothing in this class clears it.
     */
    private boolean mFocusToNext;
    private boolean mWaitFirstGift;
    private GiftEntity mGiftEntity;

    public GiftForCarouselFinder(String appType, boolean containsClickedGift) {
        mAppType = appType;
        mContainsClickedGift = containsClickedGift;
    }

    public void setFocusToNext(boolean focusToNext) {
        mFocusToNext = focusToNext;
    }

    public GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

    @Override
    public CarouselResult findFromSourceData(List<GiftEntity> sourceData) {
        if (!mFocusToNext && mGiftEntity != null && checkGiftAllowed(mGiftEntity)) {
            if (sourceData.contains(mGiftEntity)) {
                return new CarouselResult(mGiftEntity, false);
            }
        }
        GiftEntity giftResult = null;
        if (GiftPreferences.getShowCount("carousel") != 0) {
            List<GiftEntity> list = findAvailableGiftListFromIndex(sourceData, GiftPreferences.getStartIndex("carousel"),
                    GiftPreferences.getShowLimit("carousel"));
            if (!list.isEmpty()) {
                // Takes the next candidate after the current gift and wraps around: with 3
                // candidates and the current gift at position 2, (2 + 1) % 3 = 0. A null or
                // missing current gift gives position 0, which is the fixed gift when it
                // qualified.
                int index = mGiftEntity == null ? 0 : (list.indexOf(mGiftEntity) + 1) % list.size();
                giftResult = list.get(index);
            }
        }
        // Changed is measured against the previous pick, so going from a gift to null also counts
        // as a change.
        boolean changed = !StringUtils.isObjectEquals(giftResult, mGiftEntity);
        mGiftEntity = giftResult;
        return new CarouselResult(giftResult, changed);
    }

    @Override
    protected List<GiftEntity> findAvailableGiftListFromIndex(List<GiftEntity> sourceData, int index, int maxCount) {
        boolean onlyInstalledFilter = (mAppType != null);
        // With an app type pattern the count limit is lifted, so the pattern, applied after
        // collection, decides what remains.
        if (onlyInstalledFilter || maxCount < 0) {
            maxCount = 1000; //不限制最大显示个数, 由筛选器来决定条件
        }
        List<GiftEntity> list = new ArrayList<>();
        if (!CollectionUtil.isIndexOutOfBounds(sourceData, index)) {
            GiftEntity fixedGift = sourceData.get(index);
            if (checkGiftAllowed(fixedGift)) {
                if (fixedGift.isIconLoaded()) {
                    list.add(fixedGift);
                    // Clearing the current gift makes the caller's next-index step pick position
                    // 0, which is this fixed gift now that its icon is loaded.
                    if (mWaitFirstGift) {
                        mWaitFirstGift = false;
                        mGiftEntity = null; //reset for next find
                    }
                } else {
                    mWaitFirstGift = true;
                }
            }
        }
        for (GiftEntity giftEntity : sourceData) {
            // The fixed gift is skipped by its getIndex() value, not by its position in
            // sourceData.
            if (giftEntity.getIndex() == index) {
                continue;
            }
            if (checkGiftAllowed(giftEntity)) {
                if (giftEntity.isIconLoaded()) {
                    list.add(giftEntity);
                } else {
                    continue;
                }
                // Returning here skips the app type filter; with a pattern the limit is 1000, so
                // this only cuts in for very long lists.
                if (list.size() >= maxCount) {
                    return list;
                }
            }
        }
        //按app类型过滤
        if (onlyInstalledFilter && !list.isEmpty()) {
            CollectionUtil.removeElement(list, new AppTypeFilter(mAppType));
        }
        return list;
    }

    private boolean checkGiftAllowed(GiftEntity giftEntity) {
        // Installed gifts are never allowed; containsClickedGift bypasses the click count check.
        return  !giftEntity.isInstalled() && (mContainsClickedGift || GiftUtils.checkMaxClickCount(giftEntity));
    }

    public static class CarouselResult {
        GiftEntity mGiftEntity;
        boolean mChanged;

        public CarouselResult(GiftEntity giftEntity, boolean changed) {
            this.mGiftEntity = giftEntity;
            this.mChanged = changed;
        }

        public GiftEntity getGiftEntity() {
            return mGiftEntity;
        }

        public boolean isChanged() {
            return mChanged;
        }
    }

    /**
     * For example: "%pay", "game%", "%media%"
     */
    private static class AppTypeFilter implements CollectionUtil.Judge<GiftEntity> {
        private final String mAppType;
        private final int mMatchMode;

        /**
         * The % marks choose the match mode: "%pay" keeps app types ending in "pay" (mode 2),
         * "game%" keeps those starting with "game" (mode 1), "%media%" keeps those containing
         * "media" (mode 3), and no % needs an exact match (mode 0).
         */
        public AppTypeFilter(String filterExp) {
            boolean startsWidthPercent = filterExp.startsWith("%");
            boolean endsWidthPercent = filterExp.endsWith("%");
            if (startsWidthPercent && endsWidthPercent) {
                mMatchMode = 3;
                this.mAppType = filterExp.substring(1, filterExp.length() - 1);
            } else if (startsWidthPercent) {
                mMatchMode = 2;
                this.mAppType = filterExp.substring(1);
            } else if (endsWidthPercent) {
                mMatchMode = 1;
                this.mAppType = filterExp.substring(0, filterExp.length() - 1);
            } else {
                mMatchMode = 0;
                this.mAppType = filterExp;
            }
        }

        @Override
        public boolean canRemove(GiftEntity entity) {
            // canRemove returns true for entries to drop, so each mode negates its match, and a
            // gift without an app type is always dropped.
            if (entity.getAppType() == null) return true;
            switch (mMatchMode) {
                case 0:
                    return !entity.getAppType().equals(mAppType);
                case 1:
                    return !entity.getAppType().startsWith(mAppType);
                case 2:
                    return !entity.getAppType().endsWith(mAppType);
                case 3:
                    return !entity.getAppType().contains(mAppType);
            }
            return true;
        }
    }
}
