/*
 * Decides whether the consent bar should appear and keeps the consent flag in the PrivacyPolicy
 * shared preferences. The bar is due when the default locale's country is an EU member or the app
 * runs in a Chinese locale, and the user has not yet agreed. showPrivacyPolicyDialog then builds
 * and attaches a PrivacyPolicyBottomView.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lb.library.ContextUtil;

import java.util.Arrays;
import java.util.Locale;

public class PrivacyPolicyHelper {

    private static final String[] EUROPEAN_UNION_COUNTRY = new String[]{
            "DEU", "NLD", "BEL", "LUX", "FRA", "ITA", "DNK", "IRL", "GRC", "ESP", "PRT", "SWE", "FIN", "AUT", "CYP", "EST", "LVA", "LTU", "POL", "CZE", "SVK",
            "SVN", "HUN", "MLT", "ROU", "BGR", "HRV"
    };

    /**
     * 是否是欧盟国家
     *
     * @return
     */
    private static boolean isCountryOfEuropeanUnion() {
        String country = null;
        try {
            // getISO3Country throws when no three-letter code exists for the country; the failure
            // leaves country null, so the check answers false.
            country = Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (country != null) {
            country = country.toUpperCase();
            return Arrays.asList(EUROPEAN_UNION_COUNTRY).contains(country);
        }
        return false;
    }

    public static void showPrivacyPolicyDialog(Activity activity, ViewGroup viewGroup, boolean activityWhite, int themeColor, PrivacyPolicyListener privacyPolicyListener) {
        PrivacyPolicyBottomView bottomView = new PrivacyPolicyBottomView(activity, viewGroup, activityWhite, themeColor);
        bottomView.setPrivacyPolicyListener(privacyPolicyListener);
        bottomView.show();
    }

    public static boolean isPrivacyPolicyAgreed(Context context) {
        return context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).getBoolean("preference_privacy_agree", false);
    }

    public static void setPrivacyPolicyAgreed(Context context, boolean agreed) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so
        // isPrivacyPolicyAgreed sees the new value immediately.
        context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).edit().putBoolean("preference_privacy_agree", agreed).apply();
    }

    /**
     * 是否可以显示隐私权政策对话框
     * @param context
     * @return
     */
    public static boolean canShowPrivacyPolicyDialog(Context context) {
        return (isCountryOfEuropeanUnion() || ContextUtil.isChineseLocal(context)) && !isPrivacyPolicyAgreed(context);
    }
}
