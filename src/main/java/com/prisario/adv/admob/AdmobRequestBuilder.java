/*
 * Builds AdMob ad requests from static state shared by every call: a set of test device IDs and an
 * optional maximum content rating. In debug builds the static initializer seeds the set.
 * addTestDevices and setAdLimit, called from AdmobUnitIdProvider, add to the set and set the
 * rating before requests are built. getAdmobRequest registers every test device in the set and
 * shows a warning toast on at most the first three calls that find any. It also attaches the
 * rating as an AdMob network extra whenever one is set.
 */
package com.prisario.adv.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.Logger;
import com.lb.library.ActivityLifecycle;
import com.lb.library.L;
import com.lb.library.T;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdmobRequestBuilder {

    // 限制广告资源
    private static String sAdLimitLevel;
    /**
     * Number of test-device warning toasts shown so far; it stops rising at 3 and is never reset,
     * so the warning appears at most three times per process.
     */
    private static int sToastCount;

    // 去除测试的ID，在发布的版本区间中必须去除
    private static final Set<String> mTestDevices = new HashSet<>();
    static {
        // The flags are read once, at class load, so changing them later neither adds nor removes
        // these entries.
        if (L.isDebug || Logger.isDebug()) {
            mTestDevices.add("FE61E8C138163B41499EC3AD2E248C1A");
            mTestDevices.add("F160B52F6FFA1F6E52441FEC49129B43");
            mTestDevices.add("09DFB9DF659EC1F0EFB7ABBFC48FFDBD");
            mTestDevices.add("333CA96A872CC34866ED6601D7311369");
            mTestDevices.add("DEB2C3D35C82F896BFA25DBDFC030AC3");
            mTestDevices.add("DC20A7DD343FFC1A9E8A1B978F8F18FC");
            mTestDevices.add("FF7EA29BCA5F5984A5C7B0107BF4BCA1");
            mTestDevices.add("5833D05E4040F35BE1B7F34FC4C1FE93");
            mTestDevices.add("C00E3E8D1A25F36A4EDB5654A7392DA6");
            mTestDevices.add("84791BF8B4DEC03DBD1A01D3AD76EF68");
            mTestDevices.add("FBF783853DB9067423D64D75A56374F5");
            mTestDevices.add("BCC407350A972C0FF56FA02006C368C3");
            mTestDevices.add("817E1F781C4A1AC0005FE2BE0E6C8470");
            mTestDevices.add("4E06B44138ADDF74D45EB4EA18A47ED5");
            mTestDevices.add("98F223E89665BCC034C60F2161656538");
            mTestDevices.add("50F16F955915E11E911551BD81F9FEEA");
            mTestDevices.add("841B09E3F127EBDB8E7F30E85AFD6A3F");
            mTestDevices.add("8C2D93C5A5779786CD1B266EC7ECB443");
            mTestDevices.add("1707DFE8D9B4C250F44294836E439A42");
            mTestDevices.add("154248FBE9BF20FF2C6C36A72DE41B93");
            mTestDevices.add("2E791351BE1BFBDD4751F62C20370CFB");
            mTestDevices.add("CDDA9039DE4B25D62CD45FDB217BED6C");
            mTestDevices.add("EEC2638769BC44DBA1A18F34A9337A36");
            mTestDevices.add("1D18258135B32C4BDBEACA87F7A7EB34");
            mTestDevices.add("4A4866CA9C2B84A79DC09C46554C4CC8");
            mTestDevices.add("274383F7B7D056BD42552DB4AA1C52CC");
            mTestDevices.add("7EC1EF812089036DB3CDB405A70807A0");
            mTestDevices.add("AFD97DA7F90B038E46567586D4386494");
            mTestDevices.add("2FB7A40D6F3ED27CBF4DDD1C663508EA");
            mTestDevices.add("4F8140CD21AFEDA5C8E9CB4921FB9A61");
            mTestDevices.add("62B10815E40F4207BE29445A03E49352");
            mTestDevices.add("6BFAF1443A5D7B12A5C7A70AA9A8748E");
            mTestDevices.add("1A6449B9A2C1BECF98198767F06F4BFC");
            mTestDevices.add("E05EDA5F4589F8E253B7FFF8DE44FE26");
            mTestDevices.add("B2F62990D65F6A33FC5D0E8DE000BF39");
            mTestDevices.add("2D1B7702490A6E2DCB009294D812FB20");
            mTestDevices.add("A1A5EBDF613AD5D35BCCB4B6DFB638A0");
            mTestDevices.add("CD379F973CDE3CBC24BA02784A1E6442");
            mTestDevices.add("F26066D854953793647E5ADC25A16D2C");
            mTestDevices.add("2F071847658FF4BBE644881DD6AB02F2");
            mTestDevices.add("4FC1CC177A83FB201E9897DD1C90136F");
        }
    }

    /**
     * Adds to the set and never replaces it, so IDs from earlier calls stay and duplicates
     * collapse; the list must not be null, since addAll would throw.
     */
    public static void addTestDevices(List<String> devices) {
        mTestDevices.addAll(devices);
    }

    /**
     * Overwrites any earlier level and only affects requests built after this call; passing null
     * stops the rating extra from being attached.
     */
    public static void setAdLimit(String level) {
        sAdLimitLevel = level;
    }

    public static AdRequest getAdmobRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // With an empty set, no device is added and no toast is shown.
        if (!mTestDevices.isEmpty()) {
            for (String device : mTestDevices) {
                builder.addTestDevice(device);
            }
            // Example: the first three calls with test devices raise the count 0→1→2→3 and each
            // shows the toast; the fourth sees 3 and skips it.
            if (sToastCount < 3) {
                sToastCount++;
                T.showLong(ActivityLifecycle.get().getApplication(), "正在使用测试id, 请在发布版本中清空所有TestDevice!");
            }
        }
        if (sAdLimitLevel != null) {
            Bundle bundle = new Bundle();
            // The level string goes into the AdMobAdapter extras bundle unchanged under the
            // max_ad_content_rating key.
            bundle.putString("max_ad_content_rating", sAdLimitLevel);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        return builder.build();
    }


}
