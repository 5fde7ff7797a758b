/*
 * Callback that reports a gift whose image has finished loading.
 */
package com.prisario.appwall.image;

import com.prisario.appwall.GiftEntity;

public interface OnGiftBitmapLoadListener {
    void onGiftBitmapLoaded(GiftEntity entity);
}
