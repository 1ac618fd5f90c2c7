package com.fenrorex.asmack.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class XMLParseUtil {

    /**
     * The text of the first element named tag, or null when there is none or the xml does not
     * parse.
     */
    public static String parseXml(String xml, String tag) {
        if (xml == null || tag == null) {
            return null;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            ALogUtil.E("parseXml failed: " + e.toString());
        }
        return null;
    }
}
