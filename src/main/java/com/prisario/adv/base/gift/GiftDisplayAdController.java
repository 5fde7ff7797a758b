/*
 * Chooses which app-wall gift to feature in a gift display ad and rotates through the gifts using
 * static state only. reset picks a featured gift when none is held or the held one was clicked or
 * installed. It prefers the first gift whose index is above the last chosen one and wraps to the
 * first gift otherwise. release drops the featured gift after every third show so that the next
 * reset advances. showGiftAd runs reset, opens the display with the featured gift plus up to three
 * other gifts, then runs release.
 */
package com.prisario.adv.base.gift;

import android.content.Context;

import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.DataSource;

import java.util.ArrayList;
import java.util.List;

public class GiftDisplayAdController {

    /**
     * Index of the most recently featured gift, starting at 0; it is the point from which rotation
     * continues.
     */
    private static int sCurrentIndex;
    /**
     * Shows counted since the featured gift was last dropped; it cycles through 0, 1 and 2.
     */
    private static int sGiftShowCount;
    private static GiftEntity sGiftEntity; // 在reset和release中修改

    public static void reset() {
        if (sGiftEntity == null || sGiftEntity.isClicked() || sGiftEntity.isInstalled()) {
            sGiftEntity = null;
            DataSource dataSource = AppWallManager.getInstance().getDataSource();
            if (dataSource != null) {
                // The filter flags gifts that are installed or clicked, so those are not offered.
                List<GiftEntity> giftList = dataSource.getFilterGifts(new DataSource.GiftFilter() {
                    @Override
                    public boolean isFilted(GiftEntity giftEntity) {
                        return giftEntity.isInstalled() || giftEntity.isClicked();
                    }
                });
                if (giftList != null && giftList.size() != 0) {
                    for (GiftEntity entity : giftList) {
                        // Example: with indices 2, 5, 9 and sCurrentIndex 5, the gift at 9 is
                        // chosen; with sCurrentIndex 9 none is greater, so the check below wraps
                        // to the gift at 2.
                        if (entity.getIndex() > sCurrentIndex) {
                            sGiftEntity = entity;
                            break;
                        }
                    }
                    if (sGiftEntity == null) {
                        sGiftEntity = giftList.get(0);
                    }
                    // Records the choice so the next selection starts after it and findGiftList
                    // leaves this gift out.
                    sCurrentIndex = sGiftEntity.getIndex();
                }
            }
        }
    }

    public static void release() {
        sGiftShowCount++;
        // Example: three shows raise the count to 1, 2, 3; on the third it returns to 0 and the
        // gift is cleared, so the next reset selects another one.
        if (sGiftShowCount == 3) {
            sGiftShowCount = 0;
            sGiftEntity = null;
        }
    }

    private static ArrayList<GiftEntity> findGiftList() {
        ArrayList<GiftEntity> resultGifts = new ArrayList<>();
        DataSource dataSource = AppWallManager.getInstance().getDataSource();
        if (dataSource == null) {
            return resultGifts;
        }
        List<GiftEntity> giftList = dataSource.getFilterGifts(new DataSource.GiftFilter() {
            @Override
            public boolean isFilted(GiftEntity giftEntity) {
                return giftEntity.isInstalled() || giftEntity.isClicked();
            }
        });
        if (giftList == null || giftList.size() == 0) {
            return resultGifts;
        }
        // Takes up to three gifts in list order and skips the one at sCurrentIndex, so the
        // featured gift is not listed twice.
        for (int i = 0; i < giftList.size() && resultGifts.size() < 3; i++) {
            GiftEntity giftEntity = giftList.get(i);
            if (giftEntity.getIndex() != sCurrentIndex) {
                resultGifts.add(giftEntity);
            }
        }
        return resultGifts;
    }

    public static boolean hasLoaded() {
        // reset runs first so the answer reflects the current data; the result is false when there
        // is no data source or no eligible gift.
        reset();
        return sGiftEntity != null && !sGiftEntity.isClicked() && !sGiftEntity.isInstalled();
    }

    public static void showGiftAd(Context context, OnAdLoadListener listener) {
        reset();
        GiftDisplayActivity.openGiftDisplay(context, sGiftEntity, findGiftList(), listener);
        // release runs after the display is opened, so each call counts as one show in the
        // three-show cycle.
        release();
    }
}
