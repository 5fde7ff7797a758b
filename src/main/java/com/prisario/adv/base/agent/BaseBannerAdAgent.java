/*
 * Abstract banner agent that must place its ad view into a given parent; the context is accepted
 * but not stored.
 */
package com.prisario.adv.base.agent;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseBannerAdAgent implements IAdAgent {

    public BaseBannerAdAgent(Context context) {

    }

    public abstract void attachToParent(ViewGroup parent);
}
