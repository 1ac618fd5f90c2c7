/*
 * Parses an IQ reply into a CommonIqInfo. It walks the pull parser until it meets the element
 * named by the node given at construction, and that element's text becomes the info's value. The
 * node and namespace are also passed to the result, so it can write itself back in the same shape.
 */
package com.fenrorex.asmack.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 通用解析
 */

public class CommomProvider implements IQProvider
{
    private static final String TAG = "CommomProvider";
    private final String mNode;
    private final String mXmlns;

    public CommomProvider(String node, String xmlns)
    {
        mNode = node;
        mXmlns = xmlns;
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        CommonIqInfo iqInfo = new CommonIqInfo(mNode, mXmlns);
        int eventType = parser.getEventType();

        while (true)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // The first start tag with the node name wins. nextText reads its text and leaves
                // the parser on that element's end tag, so an empty element still returns, with an
                // empty value.
                if (parser.getName().equals(mNode))
                {
                    String text = parser.nextText();
                    iqInfo.setValue(text);
                    return iqInfo;
                }
            } else if (eventType == XmlPullParser.END_TAG)
            {
                // An end tag of the node, met without its start tag being seen here, returns the
                // info with value still null.
                if (parser.getName().equals(mNode))
                {
                    return iqInfo;
                }
            }
            eventType = parser.next();
        }
    }
}
