/*
 * Handles a member leaving a group, and the effect depends on the direction. When the local user
 * sent it, the room's group row gets room type "5" and the room's entry is deleted from the
 * message list. When it is received, only the sending member's membership row is removed.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.dao.MessageListEntiryDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.OutMemberMessageBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class MemberOutGroupMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal,boolean isReceive) {
        // The content is parsed before the branch because both paths need its room id.
        OutMemberMessageBean outMemberMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()),OutMemberMessageBean.class);
        if(!isReceive){
            //删除本地MessageList表对应sessionId的数据
            GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(outMemberMessageBean.getRoomid())).build().unique();
            if (groupEntity != null) {
                groupEntity.setRoomType("5");
                EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
            }
            // The bulk delete removes every message-list row for the room but leaves any of those
            // entities already loaded in memory, so cached copies may still show the conversation.
            EntityManager.getInstance(AUIUtils.getContext()).getMessageListEntiryDao().queryBuilder().where(MessageListEntiryDao.Properties.SessionId.eq(outMemberMessageBean.getRoomid())).buildDelete().executeDeleteWithoutDetachingEntities();
        }else{
            GroupMemberEntity groupMemberEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().queryBuilder().where(GroupMemberEntityDao.Properties.Roomid.eq(outMemberMessageBean.getRoomid()),
                    GroupMemberEntityDao.Properties.Monoid.eq(imProtocal.getFromUser())).build().unique();
            if (groupMemberEntity != null) {
                EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().delete(groupMemberEntity);
            }
        }
    }
}
