/*
 * Removes one member from a room's local member table, taking both the room id and the member id
 * from the packet content; the sender and the direction flag are ignored.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.OutMemberMessageBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class OutMemberMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal,boolean isReceive) {

        OutMemberMessageBean outMemberMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()), OutMemberMessageBean.class);
        GroupMemberEntity groupMemberEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().queryBuilder().where(GroupMemberEntityDao.Properties.Roomid.eq(outMemberMessageBean.getRoomid()),
                GroupMemberEntityDao.Properties.Monoid.eq(outMemberMessageBean.getMonoid())).build().unique();
        // When the member is not stored, unique() gives null and nothing happens; more than one
        // match makes greenDAO's unique() throw.
        if (groupMemberEntity != null) {
            EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().delete(groupMemberEntity);
        }
    }
}
