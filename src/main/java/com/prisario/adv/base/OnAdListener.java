/*
 * Callbacks that BaseAd sends to subscribers as an ad loads, is used, opens and closes; a
 * subscriber added late has the current stage replayed.
 */
package com.prisario.adv.base;

public interface OnAdListener {
    /**
     * succeed is false once every unit id has failed or the load otherwise settled as failed.
     */
    void onAdLoaded(boolean succeed);

    void onAdUsed();

    void onAdOpened();

    void onAdClosed();
}
