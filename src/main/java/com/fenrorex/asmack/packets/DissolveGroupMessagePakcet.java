/*
 * Applies a group dissolution locally: the group row is kept but its room type is set to the
 * dissolved value, the room's session-list entry is deleted, and the packet is stored as a
 * notification in the AGREE state. The room to change comes from the content's roomid, while the
 * notification is filed under the packet's toUser.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.MessageListEntiryDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.DissolveGroupMessageBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class DissolveGroupMessagePakcet implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        DissolveGroupMessageBean bean = JSON.parseObject(String.valueOf(imProtocal.getContent()), DissolveGroupMessageBean.class);
        // When the group is not stored locally, the type change is skipped and the remaining steps
        // still run.
        GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(bean.getRoomid())).build().unique();
        if (groupEntity != null) {
            groupEntity.setRoomType(AsmackConstance.TYPE_DISSOLVE_GROUP);
            EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
        }
        //删除消息列表
        MessageListEntiry msgListEntiry = EntityManager.getInstance(AUIUtils.getContext()).getMessageListEntiryDao().queryBuilder().where(MessageListEntiryDao.Properties.SessionId.eq(bean.getRoomid())).build().unique();
        if (msgListEntiry != null) {
            // This delete happens before insertOrReplaceMsgList at the end, so it does not undo
            // what that call writes.
            EntityManager.getInstance(AUIUtils.getContext()).getMessageListEntiryDao().delete(msgListEntiry);
        }
        IMMessages im = new IMMessages();
        // String.valueOf keeps the content's own text form, unlike the toJSONString used by the
        // other packet handlers.
        im.setContent(String.valueOf(imProtocal.getContent()));
        im.setFromAccount(imProtocal.getFromUser());
        im.setMessageId(imProtocal.getMessageId());
        im.setMessageTime(imProtocal.getSendTime());
        im.setQuery(imProtocal.getQuery());
        im.setSessionId(imProtocal.getToUser());
        im.setMessageState(MsgStateEnum.AGREE.getValue());
        EntityManager.getInstance(AUIUtils.getContext()).insertNotiMessage(im);
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
