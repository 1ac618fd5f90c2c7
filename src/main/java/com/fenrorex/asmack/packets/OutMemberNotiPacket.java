/*
 * Records that the local user has been removed from a room. It stores the notice in the
 * notification table and deletes the local user's own membership row for the room. It then sets
 * the room's type to the outed-group constant and refreshes the session list entry.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.OutMemberMessageBean;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.AUIUtils;

public class OutMemberNotiPacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        //创建IMMessage保存通知数据
        IMMessages imMessage = new IMMessages();
        imMessage.setContent(JSON.toJSONString(imProtocal.getContent()));
        imMessage.setQuery(imProtocal.getQuery());
        // The recipient, not the sender, is saved as the from-account, and unlike the chat rows in
        // the other handlers no session id is set here.
        imMessage.setFromAccount(imProtocal.getToUser());
        imMessage.setMessageId(imProtocal.getMessageId());
        imMessage.setMessageState(MsgStateEnum.SUCCESS.getValue());
        imMessage.setMessageTime(imProtocal.getSendTime());
        EntityManager.getInstance(AUIUtils.getContext()).insertNotiMessage(imMessage);
        OutMemberMessageBean outMemberMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()), OutMemberMessageBean.class);
        GroupMemberEntity groupMemberEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().queryBuilder().where(GroupMemberEntityDao.Properties.Roomid.eq(outMemberMessageBean.getRoomid()),
                GroupMemberEntityDao.Properties.Monoid.eq(ALoginResUtil.getLoginRes().monoid)).build().unique();
        if (groupMemberEntity != null) {
            EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().delete(groupMemberEntity);
        }
        // The group row is updated in place rather than deleted, so the room stays stored with its
        // outed type.
        GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(outMemberMessageBean.getRoomid())).build().unique();
        groupEntity.setRoomType(AsmackConstance.TYPE_OUTED_GROUP);
        EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal,isReceive);
    }
}
