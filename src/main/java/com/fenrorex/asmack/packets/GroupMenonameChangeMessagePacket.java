/*
 * Applies a member's new group nickname to the local member table, for both sent and received
 * packets; no chat or session entry is written.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.GroupMenonameChangeMessageBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class GroupMenonameChangeMessagePacket implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        GroupMenonameChangeMessageBean bean = JSON.parseObject(String.valueOf(imProtocal.getContent()), GroupMenonameChangeMessageBean.class);
        // The two where clauses are combined, so the row must match both the room (toUser) and the
        // member who sent the packet (fromUser). If no row exists, the change is dropped.
        GroupMemberEntity groupMemberEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().queryBuilder()
                .where(GroupMemberEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).where(GroupMemberEntityDao.Properties.Monoid.eq(imProtocal.getFromUser())).build().unique();
        if (groupMemberEntity != null) {
            groupMemberEntity.setRoomnickname(bean.getGroupMemoname());
            EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().update(groupMemberEntity);
        }
    }
}
