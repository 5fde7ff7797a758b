package com.lb.country;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives the tag under which country-specific server files sit: the ISO 3166 alpha-3 code of the
 * country in lower case (for example "deu"), or "default" when the country is not known.
 */
public class CountryHelper {
    private static CountryHelper sInstance;

    public static CountryHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new CountryHelper();
        }
        return sInstance;
    }

    public String getTagByISO(String iso3Country) {
        if (TextUtils.isEmpty(iso3Country)) {
            return "default";
        }
        return iso3Country.toLowerCase(Locale.ENGLISH);
    }
}
