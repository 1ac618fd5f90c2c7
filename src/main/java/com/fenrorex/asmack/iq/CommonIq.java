/*
 * Wraps a UserModel as the child element of an outgoing IQ. The model is written as JSON text
 * inside an element whose name and namespace are set per request.
 */
package com.fenrorex.asmack.iq;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.responseBean.UserModel;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通用请求封装
 */

public class CommonIq extends IQ
{
    private static final String TAG = "CommonIq";
    private final String mNode;
    private final String mXmlns;
    /**
     * Read only by getChildElementXML, where its fastjson output becomes the element's whole body.
     */
    private UserModel mUserModel;

    public CommonIq(UserModel model, String node, String xmlns)
    {
        this.mUserModel = model;
        mNode = node;
        mXmlns = xmlns;
    }

    /**
     * Builds <mNode xmlns="mXmlns">{json}</mNode>. The element body is the fastjson string of
     * mUserModel, escaped for XML between the tags.
     */
    @Override
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        // Node and namespace are inserted as given, without escaping, so they must already be
        // valid as an XML name and as attribute text.
        builder.append("<" + mNode + " xmlns=\"" + mXmlns + "\">");
        builder.append(StringUtils.escapeForXML(JSON.toJSONString(mUserModel)));
        builder.append("</" + mNode + ">");
        return builder.toString();
    }
}
