/*
 * Static front for the ad and app-wall libraries. initialize sets both up, preloads the
 * interstitial and banner placements, and pre-initializes the statistics SDK, while the full
 * statistics start waits for privacy agreement. Each show method wraps a Runnable in a shower so
 * the Runnable runs when the ad closes. One static flag lets the restart gift dialog show once per
 * setCanShowRestartAd(true). checkHideAllAds reads a launching intent and either hides the entry
 * ad or hides all ads.
 */
package net.calrorex.notes.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.AdvManager;
import com.prisario.adv.shower.EnterShower;
import com.prisario.adv.shower.ExitShower;
import com.prisario.adv.shower.LimitShower;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallParams;
import com.prisario.appwall.model.IGiftRestartDialogCallBack;
import com.lb.library.L;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.ui.base.App;

public class ADUtil {
    /**
     * Static, so it is shared by every caller until showRestartGiftDisplayDialog uses it up.
     */
    private static boolean mCanShowRestartAd = false;

    public static void initialize(Context context) {
        AppWallParams params = new AppWallParams();
        params.setLogEnabled(false);
        AppWallManager.getInstance().init(context, params);

        AdvConfigure advConfigure = new AdvConfigure();
        advConfigure.setClassifyAdEnable(6, false);
        advConfigure.setClassifyAdEnable(4, false);
        advConfigure.setGiftRestartDialogCallBack(new IGiftRestartDialogCallBack() {
            @Override
            public boolean canShowRestartDialogWhenReopen(Activity activity) {
                // The restart gift dialog may appear only when the app reopens into MainActivity.
                return activity instanceof MainActivity;
            }
        });
        AdvManager.get().init(context, advConfigure);
        AdvManager.get().init(context, new AdvConfigure());
        //预加载广告
        AdvManager.get().preloadAd("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_INTERSTITIAL_EXIT");

        // Ad IDs are logged only in debug builds.
        if (L.isDebug) {
            AdvManager.get().logAdmobId();
        }

        // 预初始化统计Sdk
        preInitStatisticsSdkInApplication(context);
    }

    public static void showEnterInterstitialAd(Activity activity, final Runnable runnable) {
        EnterShower enterShower = new EnterShower(activity);
        // The calling activity is finished once the ad opens, and runnable runs after it closes.
        enterShower.setFinishActivityWhenAdOpened(true);
        enterShower.setOperationWhenAdClosed(runnable);
        AdvManager.get().showInterstitialAdv("ADMOB_INTERSTITIAL_MAIN", enterShower);
    }

    public static void showRestartGiftDisplayDialog(Activity activity) {
        if (mCanShowRestartAd) {
            // Clearing the flag first means repeated calls show the dialog at most once.
            mCanShowRestartAd = false;
            AdvManager.get().showRestartGiftDialog(activity, null);
        }
    }

    public static void setCanShowRestartAd(boolean b) {
        mCanShowRestartAd = b;
    }

    public static void showExitInterstitialAd(Activity activity, Runnable runnable) {
        ExitShower exitShower = new ExitShower(activity);
        // The exit ad follows the night-mode preference.
        exitShower.setBlackTheme(PreferenceUtil.getKeyNightMode(App.context));
        exitShower.setLargeIcon(false);
        exitShower.setOperationWhenAdClosed(runnable);
        AdvManager.get().showInterstitialAdv("ADMOB_INTERSTITIAL_EXIT", exitShower);
        // Clears any hide-all state that checkHideAllAds set, so later ads are shown again.
        AdvManager.get().setHideAllAds(false);
    }

    public static void showFeatureInterstitialAd(Activity activity, boolean mainEntry, final Runnable featureRunnable) {
        final LimitShower limitShower = new LimitShower(activity, "notes", mainEntry ? "main" : "extra");
        // The default interval count is 3 for the main entry and 2 for others, each tracked under
        // its own "main" or "extra" key.
        limitShower.setDefaultIntervalCount(mainEntry ? 3 : 2);

        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // A null featureRunnable is allowed; closing the ad then does nothing more.
                if (featureRunnable != null) {
                    featureRunnable.run();
                }
            }
        };
        AdvManager.get().showInterstitialAdv("ADMOB_INTERSTITIAL_FEATURES", limitShower.setOperationWhenAdClosed(callback));
    }

    public static void checkHideAllAds(Intent intent) {
        // With no intent or no action, the ad state is left unchanged.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // VIEW, SEARCH and the editor action hide all ads (else branch); other actions hide
            // only the entry ad, and only for the listed notification and widget actions or a true
            // hideEnterAd extra.
            if (!(action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_SEARCH) || action.equals("android.intent.action.ACTIVITYNOTEEDITOR"))) {
                if (intent.getBooleanExtra("hideEnterAd", false) ||
                        action.equals("INTENT_ACTION_NOTIFICATION") ||
                        action.equals("NOTE_BOOK_WIDGET_ACTION_EDIT_NOTE") ||
                        action.equals("NOTE_BOOK_WIDGET_ACTION_CREATE_LIST") ||
                        action.equals("NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY") ||
                        action.equals("NOTE_BOOK_WIDGET_ACTION_CREATE_ATTACHMENT") ||
                        action.equals("ACTION_NOTIFICATION_CREATE_1") ||
                        action.equals("ACTION_NOTIFICATION_CREATE_2") ||
                        action.equals("ACTION_NOTIFICATION_CREATE_3")) {
                    AdvManager.get().setHideEnterAd(true);
                }
            } else {
                // The hide-all flag is set only when it is not already set.
                if (!AdvManager.get().isHideAllAds()) {
                    AdvManager.get().setHideAllAds(true);
                }
            }
        }
    }

    public static void preInitStatisticsSdkInApplication(Context context) {
        AdvManager.get().preInitStatisticsSdkInApplication(context);
    }

    /**
     * Completes the statistics start that initialize only pre-initialized, once the privacy policy
     * has been accepted.
     */
    public static void initStatisticsSdkAfterPrivacyPolicyAgreed(Context context) {
        AdvManager.get().initStatisticsSdkAfterPrivacyPolicyAgreed(context);
    }

    public static void doRateForUs(Context context) {
        AdvManager.get().doRateForUs(context);
    }
}
