/*
 * Flags the first gift whose icon path or poster path equals the given path as loaded, checking
 * the icon before the poster for each gift.
 */
package com.prisario.appwall.model.finder;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftBitmapLoadedFinder implements IGiftFinder<GiftEntity> {
    private String mImageUrl;

    public GiftBitmapLoadedFinder(String imagePath) {
        this.mImageUrl = imagePath;
    }

    @Override
    public GiftEntity findFromSourceData(List<GiftEntity> sourceData) {
        if (mImageUrl == null) {
            return null;
        }
        for (GiftEntity giftEntity : sourceData) {
            if (mImageUrl.equals(giftEntity.getIconPath())) {
                giftEntity.setIconLoaded(true);
                return giftEntity;
            }
            if (mImageUrl.equals(giftEntity.getPosterPath())) {
                giftEntity.setPosterLoaded(true);
                // A poster match flags the gift but yields null, so callers get a gift back only
                // for icon matches.
                return null;
            }
        }
        return null;
    }
}
