/*
 * Logs the XML of each outgoing packet passed to this Smack interceptor; because of the cast, any
 * packet that is not a Presence throws ClassCastException.
 */
package com.fenrorex.asmack.listener;

import com.fenrorex.asmack.utils.ALogUtil;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * xmpp发送关注listener
 */

public class XmppSendPresenceListener implements PacketInterceptor
{

    @Override
    public void interceptPacket(Packet packet)
    {
        Presence presence = (Presence) packet;
        ALogUtil.I("dev,presence send--------->" + presence.toXML());
    }
}
