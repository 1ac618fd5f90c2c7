/*
 * Intercepts outgoing XMPP messages before Smack sends them, parses each JSON body into an
 * IMProtocal and routes it by its query string to a MessagePacket handler, which processes it as
 * an outgoing message. For most recognised queries it then passes the same IMProtocal to each
 * registered MessageObserver; image and audio queries are not notified here, and an unrecognised
 * query is neither processed nor notified. Observers live in a copy-on-write list whose additions
 * and removals are synchronized, while notification walks it without a lock.
 */
package com.fenrorex.asmack.listener;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.packets.AudioMessagePacket;
import com.fenrorex.asmack.packets.GroupMasterTranMessagePacket;
import com.fenrorex.asmack.packets.GroupMenonameChangeMessagePacket;
import com.fenrorex.asmack.packets.ImageMessagePacket;
import com.fenrorex.asmack.packets.MemberOutGroupMessagePacket;
import com.fenrorex.asmack.packets.MessagePacket;
import com.fenrorex.asmack.packets.RepealMessagePacket;
import com.fenrorex.asmack.packets.SubscriePacket;
import com.fenrorex.asmack.packets.TextMessagePacket;
import com.fenrorex.asmack.packets.TipsMessagePacket;
import com.fenrorex.asmack.packets.UnSubscriblePacket;
import com.fenrorex.asmack.packets.UnSubsribedPacket;
import com.fenrorex.asmack.packets.UpdateRoomNamePacket;
import com.fenrorex.asmack.packets.VcardMessagePacket;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * xmpp发送消息listener
 */

public class XmppSendMessageListener implements PacketInterceptor
{

    /**
     * Runs on the sending thread before the message goes out. The body is stored with
     * isReceive false; toUser stays the recipient the sender chose.
     */
    @Override
    public void interceptPacket(Packet packet)
    {
        Message message = (Message) packet;
        ALogUtil.I("dev,xmppchat send----->" + message.getBody() + " to:" + message.getTo());
        String bodyJson = message.getBody();
        // A message whose body AEmptyUtils judges empty leaves here, before any parsing, so no
        // handler runs and no observer hears of it.
        if (!AEmptyUtils.isNotEmpty(bodyJson))
        {
            return;
        }
        // The query field of the parsed protocol object selects the branch below.
        IMProtocal imProtocal = JSON.parseObject(bodyJson, IMProtocal.class);
        // Stays false for image and audio queries and for any query no branch matches.
        boolean isNeedNoti = false;
        MessagePacket msgPacket = null;
        String query = imProtocal.getQuery();
        // Each branch compares query with equals against enum query strings and the first match
        // wins; for example a CHATGROUP_TEXT query gets a TextMessagePacket and sets isNeedNoti.
        if (query.equals(MsgQueryEnum.CHAT_TEXT.getQuery()) || query.equals(MsgQueryEnum.CHATGROUP_TEXT.getQuery()))
        {
            msgPacket = new TextMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.CHAT_IMAGE.getQuery()) || query.equals(MsgQueryEnum.CHATGROUP_IMAGE.getQuery()))
        {
            // Image and audio packets notify this listener's observers themselves once the
            // download ends, whether or not the file came.
            msgPacket = new ImageMessagePacket(this);
        } else if (query.equals(MsgQueryEnum.CHAT_AUDIO.getQuery()) || query.equals(MsgQueryEnum.CHATGROUP_AUDIO.getQuery()))
        {
            msgPacket = new AudioMessagePacket(this);
        } else if (query.equals(MsgQueryEnum.CHAT_VCARD.getQuery()))
        {
            msgPacket = new VcardMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.NEW_MEMBER_JOIN.getQuery()))
        {
            msgPacket = new TipsMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.ROOMMASTER_TRAN.getQuery()))
        {
            msgPacket = new GroupMasterTranMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.SUBSCRIBE.getQuery()) || query.equals(MsgQueryEnum.SUBSCRIBED.getQuery()))
        {
            msgPacket = new SubscriePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.UNSUBSCRIBE.getQuery()) || query.equals(MsgQueryEnum.UNSUBSCRIBED.getQuery()))
        {
            msgPacket = new UnSubsribedPacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.UNSUBSCRIBLE.getQuery()) || query.equals(MsgQueryEnum.UNSUBSCRIBLED.getQuery()))
        {
            msgPacket = new UnSubscriblePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.CHATGROUP_MEMBER_OUT.getQuery()))
        {
            msgPacket = new MemberOutGroupMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.ROOMNAME_MODIFY.getQuery()))
        {
            msgPacket = new UpdateRoomNamePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.CHAT_MSG_RECALL.getQuery()) || query.equals(MsgQueryEnum.CHATGROUP_MSG_RECALL.getQuery()))
        {
            msgPacket = new RepealMessagePacket();
            isNeedNoti = true;
        } else if (query.equals(MsgQueryEnum.GROUP_MINE_NICKNAME_CHANGE.getQuery()))
        {
            msgPacket = new GroupMenonameChangeMessagePacket();
            isNeedNoti = true;
        }
        // Null only when no branch matched, in which case nothing is processed.
        if (msgPacket != null)
        {
            // Processing runs before notification, so observers are told only after the handler
            // has handled the message.
            msgPacket.processPacket(imProtocal, false);
        }
        if (isNeedNoti)
        {
            // Runs on the intercepting thread before interceptPacket returns, so a slow observer
            // holds up the outgoing message.
            notifyObservers(imProtocal);
        }
    }


    /**
     * Same rules as the receive listener: null rejected, duplicates by equals ignored.
     */
    private List<MessageObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Synchronized so the contains check and the add act as one step; two threads adding the same
     * observer cannot both insert it.
     */
    public synchronized void addObserver(MessageObserver o){
        if(o == null){
            throw new NullPointerException();
        }
        if(!observers.contains(o)){
            observers.add(o);
        }
    }

    /**
     * Removing an observer that is not registered leaves the list unchanged.
     */
    public synchronized void deleteObserver(MessageObserver o){
        observers.remove(o);
    }


    /**
     * Not synchronized: it walks a snapshot of the list, so an add or remove meanwhile is safe.
     * Every observer receives the same IMProtocal instance, in insertion order.
     */
    public void notifyObservers(IMProtocal imProtocal){
        for (MessageObserver o:observers){
            o.onEvent(imProtocal);
        }
    }

}
