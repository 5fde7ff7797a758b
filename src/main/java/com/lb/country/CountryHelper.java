/*
 * Maps an alpha-3 country code to a lower-case tag, or 'default' for null or empty input. The same
 * single instance is returned whatever context is passed.
 */
package com.lb.country;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Names the folder under which a server keeps the files for one country: the ISO 3166 alpha-3
 * code in lower case, or "default" when the country is not known.
 */
public class CountryHelper {

    private static final CountryHelper INSTANCE = new CountryHelper();

    public static CountryHelper get(Context context) {
        return INSTANCE;
    }

    public String getTagByISO(String iso3Country) {
        // Locale.ENGLISH makes the lower-casing independent of the device locale. Example: 'TUR'
        // becomes 'tur', not a form with a dotless i.
        return TextUtils.isEmpty(iso3Country) ? "default" : iso3Country.toLowerCase(Locale.ENGLISH);
    }
}
