/*
 * Result IQ built by CommomProvider. It keeps the text of the reply element and can serialize it
 * back under the same node and namespace.
 */
package com.fenrorex.asmack.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回的通用信息
 */

public class CommonIqInfo extends IQ
{
    private static final String TAG = "CommonIqInfo";
    private final String mNode;
    private final String mXmlns;

    public String value;

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public CommonIqInfo(String node, String xmlns)
    {
        this.mNode = node;
        this.mXmlns = xmlns;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(mNode).append(" xmlns='").append(mXmlns).append("'>");
        // The value is appended without escaping. A null value appends the text "null", because
        // StringBuilder.append(String) does so.
        buf.append(this.getValue());
        buf.append("</").append(mNode).append(">");
        return buf.toString();
    }
}
