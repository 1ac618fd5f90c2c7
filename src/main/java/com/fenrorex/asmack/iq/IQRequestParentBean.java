package com.fenrorex.asmack.iq;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.model.IMProtocal;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通用请求封装
 */

public class IQRequestParentBean extends IQ
{
    private final String mNode;
    private final String mXmlns;
    private IMProtocal mIMProtocal;

    public IQRequestParentBean(IMProtocal protocal, String node, String xmlns)
    {
        mIMProtocal = protocal;
        mNode = node;
        mXmlns = xmlns;
    }

    /**
     * Same layout as CommonIq, but the body is the fastjson string of mIMProtocal, escaped for XML,
     * e.g. <mNode xmlns="mXmlns">{...}</mNode>.
     */
    @Override
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + mNode + " xmlns=\"" + mXmlns + "\">");
        builder.append(StringUtils.escapeForXML(JSON.toJSONString(mIMProtocal)));
        builder.append("</" + mNode + ">");
        return builder.toString();
    }
}
