/*
 * Static helpers for the gift screens. They derive a gift's state from its GiftEntity fields plus
 * one stored click limit, and they build cache paths and styled details text. None of them changes
 * an entity.
 */
package com.prisario.appwall.util;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.GiftEntity;
import com.lb.library.ActivityLifecycle;
import com.lb.library.MD5Util;

import java.io.File;

/**
 * Rules shared by the gift screens: which gifts count as new or hot, the click limit, the local
 * image cache and the details text.
 */
public class GiftUtils {

    /**
     * A gift stays a candidate while it was clicked fewer times than the limit the server sets
     * (max_click_count, 3 by default).
     */
    public static boolean checkMaxClickCount(GiftEntity giftEntity) {
        // Strictly less than the limit: with a limit of 3, counts 0 to 2 pass, and the third click
        // removes the gift.
        return giftEntity.getClickCount() < AdmobPreference.getMaxClickCount();
    }

    /**
     * New means not installed and never clicked; the wall's badge counts these.
     */
    public static boolean isGiftNew(GiftEntity giftEntity) {
        return !giftEntity.isInstalled() && giftEntity.getClickCount() == 0;
    }

    public static boolean isGameGiftNew(GiftEntity giftEntity) {
        return isGiftNew(giftEntity);
    }

    /**
     * {new, hot}: an unclicked gift among the first three is new, a later one is hot, as the game
     * list marks its gifts.
     */
    public static boolean[] getGiftNewHotState(GiftEntity giftEntity) {
        boolean fresh = isGiftNew(giftEntity);
        // An unclicked, uninstalled gift at index 0, 1 or 2 gives {true, false}; one at index 3 or
        // above gives {false, true}; a clicked or installed gift gives {false, false}.
        return new boolean[]{fresh && giftEntity.getIndex() <= 2, fresh && giftEntity.getIndex() > 2};
    }

    /**
     * The cache file of an image url (in the app's cache folder, named by the url's MD5), or null
     * for a null url or before the application is known.
     */
    public static String getImagePath(String url) {
        Application application = ActivityLifecycle.get().getApplication();
        if (url == null || application == null) {
            return null;
        }
        // Only builds the path; neither the appwall folder nor the file is created here. The same
        // url always maps to the same file name.
        return new File(new File(application.getCacheDir(), "appwall"), MD5Util.getMD5(url)).getAbsolutePath();
    }

    public static CharSequence getDetails(Context context, String details) {
        return details == null ? "" : details;
    }

    /**
     * The details led by the given icon, drawn at the height of the text.
     */
    public static CharSequence getDetails(Context context, String details, int drawableRes) {
        // Two leading spaces: the icon span replaces the first one, and the second keeps a gap
        // before the text.
        SpannableString text = new SpannableString("  " + getDetails(context, details));
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Converts 14 sp to pixels, so a scaledDensity of 2.0 gives 28 px; the bounds are set
        // because the drawable has no size until they are.
        int size = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
        drawable.setBounds(0, 0, size, size);
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
