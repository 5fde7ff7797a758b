/*
 * Parses an XML version response into a ResourceVersion by taking the app_version attribute of the
 * first item element. Pull events are walked until that tag or the end of the document. Any parse
 * failure is logged and a version of 0 is returned, which the caller treats as unknown.
 */
package com.prisario.download.version;

import android.util.Xml;

import com.lb.library.L;
import com.lb.library.StringUtils;
import com.lb.library.http.IHttpStreamHandler;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ResourceVersionHandler implements IHttpStreamHandler<ResourceVersion> {

    @Override
    public ResourceVersion handleHttpStream(InputStream inputStream, String contentEncoding) throws Exception {
        ResourceVersion version = new ResourceVersion();
        XmlPullParser parser;
        try {
            parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("item".equals(tagName)) {
                        // A missing or non-numeric attribute becomes 0 through the default passed
                        // to toInt.
                        version.setVersionCode(StringUtils.toInt(parser.getAttributeValue(null, "app_version"), 0));
                        return version;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            L.d("VersionLog", "APP更新版本号-解析报错: ");
        }
        return version;
    }
}
