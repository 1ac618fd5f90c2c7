/*
 * Handles a notice sent to a room. It sets the room classify value of the matching group row to 1.
 * It then saves the notice as a successful chat message in that room's session and refreshes the
 * session list entry.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.utils.AUIUtils;

public class GuideGroupOverdueMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal,boolean isReceive) {
        // The recipient is the room id here, and unique() gives null when no row matches; that
        // case skips the update but still stores the message.
        GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).build().unique();
        if (groupEntity != null) {
            groupEntity.setRoomClassify(1);
            EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
        }
        IMMessages imMessage = new IMMessages();
        imMessage.setContent(JSON.toJSONString(imProtocal.getContent()));
        imMessage.setQuery(imProtocal.getQuery());
        imMessage.setFromAccount(imProtocal.getFromUser());
        imMessage.setMessageId(imProtocal.getMessageId());
        imMessage.setMessageState(MsgStateEnum.SUCCESS.getValue());
        imMessage.setMessageTime(imProtocal.getSendTime());
        // The recipient becomes the session id, so the message lands in the room's chat rather
        // than the sender's.
        imMessage.setSessionId(imProtocal.getToUser());
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(imMessage);
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal,isReceive);
    }
}
