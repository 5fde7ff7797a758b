/*
 * Builds the version file url beside the gift list and parses the response with a streaming pull
 * parser. The result is a GiftVersion that starts from its defaults. A settings element overwrites
 * the top-level values, and each classify element adds one ClassifyInterval, in document order.
 * Only the elements named settings and classify are read; all other tags are passed over.
 */
package com.prisario.appwall.model.net;

import android.util.Xml;

import com.prisario.adv.request.ClassifyInterval;
import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.entity.GiftVersion;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Fetches the version file "version.xml" that sits beside the gift list
 * ("<base>[<country tag>/]version.xml"): a settings element with the attributes version,
 * interval and sub_interval (ms), gift_dialog_show_style, reopen_dialog_interval (ms) and
 * max_click_count, holding classify elements (name, main, extra) with the interstitial intervals.
 */
public class GiftVersionHttpHandler extends BaseGiftHttpHandler<GiftVersion> {

    public GiftVersionHttpHandler(AppWallUrl appWallUrl, String tag) {
        super(appWallUrl, tag);
    }

    @Override
    public String generateRequestUrl() {
        // Same base and tag rule as the list url, with the file name fixed: base "b/" and tag "de"
        // give "b/de/version.xml".
        return mAppWallUrl.getFirstBaseUrl() + (mUseTag ? mTag + "/" : "") + "version.xml";
    }

    @Override
    protected GiftVersion parseResultFromStream(InputStream inputStream, String contentEncoding) throws Exception {
        // Unzips only when the server reports gzip.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            inputStream = new GZIPInputStream(inputStream);
        }
        GiftVersion version = new GiftVersion();
        XmlPullParser parser = Xml.newPullParser();
        // Parses the stream directly, since this file is read only once.
        parser.setInput(inputStream, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("settings".equals(parser.getName())) {
                // version is set even when the attribute is absent, which leaves it null. The
                // other attributes fall back to their current values, so a second settings element
                // overrides the first attribute by attribute.
                version.setVersion(parser.getAttributeValue(null, "version"));
                version.setInterval(parseLong(parser.getAttributeValue(null, "interval"), version.getInterval()));
                version.setSubInterval(parseLong(parser.getAttributeValue(null, "sub_interval"), version.getSubInterval()));
                // Parsed as a long, then cast to int; a value within int range keeps its value,
                // for example "60000" gives 60000.
                version.setGiftDialogShowStyle((int) parseLong(parser.getAttributeValue(null, "gift_dialog_show_style"), version.getGiftDialogShowStyle()));
                version.setReopenDialogInterval((int) parseLong(parser.getAttributeValue(null, "reopen_dialog_interval"), version.getReopenDialogInterval()));
                version.setMaxClickCount((int) parseLong(parser.getAttributeValue(null, "max_click_count"), version.getMaxClickCount()));
            } else if ("classify".equals(parser.getName())) {
                // Each classify element adds its own entry, even when a name repeats; a missing or
                // unparsable main or extra counts as 0.
                ClassifyInterval interval = new ClassifyInterval();
                interval.setClassify(parser.getAttributeValue(null, "name"));
                interval.setMainCount((int) parseLong(parser.getAttributeValue(null, "main"), 0));
                interval.setExtraCount((int) parseLong(parser.getAttributeValue(null, "extra"), 0));
                version.getClassifyIntervalList().add(interval);
            }
        }
        return version;
    }

    private static long parseLong(String value, long def) {
        try {
            // Trims first, so " 12 " gives 12, while "abc" or "1.5" gives def.
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
