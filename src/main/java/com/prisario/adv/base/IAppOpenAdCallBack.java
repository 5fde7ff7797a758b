/*
 * Lets the host app decide, per activity, whether AdsLifecycleCallBack may show an app-open ad
 * there.
 */
package com.prisario.adv.base;

import android.app.Activity;

public interface IAppOpenAdCallBack {
    boolean canShowAppOpenAdInActivity(Activity activity);
}
