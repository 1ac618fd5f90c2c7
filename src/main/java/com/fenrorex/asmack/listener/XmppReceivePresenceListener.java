/*
 * Handles presence stanzas about follow relationships, but only while the user is logged in. A
 * subscribe is confirmed through AsmackApi. For subscribe, unsubscribe and unsubscribed, the
 * sender's profile is looked up by username and stored through EntityManager. A subscribed
 * presence is only logged, and other types are ignored.
 */
package com.fenrorex.asmack.listener;

import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * xmpp接收关注listener
 */

public class XmppReceivePresenceListener implements PacketListener
{


    /**
     * Presence handling only proceeds while ASpUtil reports hasLogin true. When it is false, every
     * presence is dropped after logging.
     */
    @Override
    public void processPacket(Packet packet) throws SmackException.NotConnectedException
    {
        // Relies on only Presence packets reaching this listener; any other type throws
        // ClassCastException.
        Presence presence = (Presence) packet;
        ALogUtil.I("dev,presence come--------->" + presence.toXML());
        // The login flag is read from stored preferences on every presence, so a logout takes
        // effect on the next stanza.
        boolean hasLogin = ASpUtil.getHasLogin(AUIUtils.getContext());
        if (!hasLogin)
        {
            return;
        }
        // The three branches that act on from split it on '@', so "u1@host" becomes "u1". They
        // need a non-null sender.
        String from = presence.getFrom();
        if (presence.getType().equals(Presence.Type.subscribe))
        {
            ALogUtil.sf("dev,用户 " + from + " 关注我了");
            // The confirmation is sent before the profile lookup, so it goes out even if the
            // lookup finds nothing.
            AsmackApi.confirmReceiveAttention(from.split("@")[0]);
            String username = from.split("@")[0];
            UserBean userBean = getUserBean(username);
            if (AEmptyUtils.isNotEmpty(userBean))
            {
                // Stored only when the lookup returned a user; a null result is skipped without
                // logging.
                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
            }
        } else if (presence.getType().equals(Presence.Type.subscribed))
        {
            ALogUtil.sf("dev,用户 " + from + " 已同意我发出的关注");
        } else if (presence.getType().equals(Presence.Type.unsubscribe))
        {
            ALogUtil.sf("dev,我被好友 " + from + " 移出关注了");
            String username = from.split("@")[0];
            UserBean userBean = getUserBean(username);
            if (AEmptyUtils.isNotEmpty(userBean))
            {
                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
            }
        } else if (presence.getType().equals(Presence.Type.unsubscribed))
        {
            ALogUtil.sf("dev,我被好友 " + from + " 移出粉丝了");
            String username = from.split("@")[0];
            UserBean userBean = getUserBean(username);
            if (AEmptyUtils.isNotEmpty(userBean))
            {
                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
            }
        }
    }

    private UserBean getUserBean(String username)
    {
        ArrayList<String> users = new ArrayList<>();
        users.add(username);
        // Sends a one-element list holding just this username, with "3" as the first argument.
        UserInfoBean userInfoBean = AsmackApi.searchUser("3", users);
        // Null or empty content yields null, which the callers skip. userInfoBean itself is
        // dereferenced here, so searchUser must return an object.
        if (AEmptyUtils.isNotEmpty(userInfoBean.getContent()) && userInfoBean.getContent().size() > 0)
        {
            return userInfoBean.getContent().get(0);
        }
        return null;
    }
}
