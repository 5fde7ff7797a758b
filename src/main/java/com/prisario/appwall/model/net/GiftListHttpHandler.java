/*
 * Builds the gift list url from the first base url, an optional tag folder and the first file
 * name. It parses the response into a GiftResult and, when the result is not empty, records the
 * url that answered. The XML is read whole into a string and parsed twice.
 * GiftMigration.loadFromXml makes the entities, then a pull parser gathers config elements into
 * the result's map by type.
 */
package com.prisario.appwall.model.net;

import android.util.Xml;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftMigration;
import com.prisario.appwall.entity.GiftConfig;
import com.prisario.appwall.entity.GiftResult;
import com.prisario.appwall.model.data.GiftPreferences;
import com.lb.library.IOUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Fetches a gift list: "<base>[<country tag>/]<file name>", an XML file of gift elements (as
 * GiftMigration.loadFromXml reads them, images relative to the base url) and
 * config elements (type, start_index, show_count, show_limit) for the places gifts show in.
 */
public class GiftListHttpHandler extends BaseGiftHttpHandler<GiftResult> {
    /**
     * Passed unchanged to GiftMigration.loadFromXml on every parse.
     */
    private final String mVersion;

    public GiftListHttpHandler(AppWallUrl appWallUrl, String tag, String version) {
        super(appWallUrl, tag);
        mVersion = version;
    }

    @Override
    public String generateRequestUrl() {
        // The tag folder is added only when mUseTag is set. For example, base "b/", tag "de" and
        // file "g.xml" give "b/de/g.xml"; without the tag they give "b/g.xml".
        return mAppWallUrl.getFirstBaseUrl() + (mUseTag ? mTag + "/" : "") + mAppWallUrl.getFirstFileName();
    }

    /**
     * Remembers the server that answered, so the next update asks it first.
     */
    @Override
    public GiftResult handleHttpConnection(String url, HttpURLConnection urlConnection) throws Exception {
        GiftResult result = super.handleHttpConnection(url, urlConnection);
        // A null or empty result leaves the saved url untouched; game and app lists keep separate
        // saved urls, chosen by isGame.
        if (result != null && !result.isEmpty()) {
            if (mAppWallUrl.isGame()) {
                GiftPreferences.saveLastGameSucceedUrl(url);
            } else {
                GiftPreferences.saveLastSucceedUrl(url);
            }
        }
        return result;
    }

    @Override
    protected GiftResult parseResultFromStream(InputStream inputStream, String contentEncoding) throws Exception {
        // Unzips only when the server reports gzip; any other encoding is read as it is.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            inputStream = new GZIPInputStream(inputStream);
        }
        // Read into a string because the same text is parsed twice below.
        String xml = IOUtil.readStream(inputStream, "UTF-8");
        // A null read gives a null result, which handleHttpConnection treats like an empty one and
        // saves no url.
        if (xml == null) {
            return null;
        }
        GiftResult result = new GiftResult();
        List<GiftEntity> entities = GiftMigration.loadFromXml(xml, mAppWallUrl.getFirstBaseUrl(), mAppWallUrl.getMarketAppend(), mVersion);
        result.getGiftEntities().addAll(entities);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "config".equals(parser.getName())) {
                String type = parser.getAttributeValue(null, "type");
                // A config element without a type is skipped entirely.
                if (type == null) {
                    continue;
                }
                // Configs of the same type merge: a later element changes only the attributes it
                // carries.
                GiftConfig config = result.getGiftConfig(type);
                if (config == null) {
                    config = GiftConfig.create(type);
                    result.getGiftConfigs().put(type, config);
                }
                // A missing or unparsable attribute keeps the current value, which is either the
                // default from GiftConfig.create or the value from an earlier element of the same
                // type.
                config.setStartIndex(parseInt(parser.getAttributeValue(null, "start_index"), config.getStartIndex()));
                config.setShowCount(parseInt(parser.getAttributeValue(null, "show_count"), config.getShowCount()));
                config.setLimit(parseInt(parser.getAttributeValue(null, "show_limit"), config.getLimit()));
            }
        }
        return result;
    }

    private static int parseInt(String value, int def) {
        try {
            // Trims first, so " 5 " gives 5, while "x" or "5.0" gives def.
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
