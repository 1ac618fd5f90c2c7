/*
 * Applies a room rename notice: the new name is parsed from the payload and written to the locally
 * stored group whose room id is the recipient, then the notice is stored as a chat message and
 * passed to insertOrReplaceMsgList with the direction flag. Both directions take the same path.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.UpdateRoomNameBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class UpdateRoomNamePacket implements MessagePacket{
    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        // String.valueOf needs the content's string form to be JSON text for parseObject to fill
        // the bean.
        UpdateRoomNameBean updateRoomNameBean= JSON.parseObject(String.valueOf(imProtocal.getContent()),UpdateRoomNameBean.class);
        // The stored group for the recipient room id takes the new name; without one, only the
        // message is kept.
        GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).build().unique();
        if (groupEntity != null) {
            groupEntity.setRoomName(updateRoomNameBean.getRoomname());
            EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
        }

        // 保存消息内容到本地
        IMMessages imMessages = new IMMessages();
        // The stored content is the original payload re-serialized, not the parsed bean.
        imMessages.setContent(JSON.toJSONString(imProtocal.getContent()));
        imMessages.setQuery(imProtocal.getQuery());
        imMessages.setFromAccount(imProtocal.getFromUser());
        imMessages.setMessageId(imProtocal.getMessageId());
        imMessages.setMessageState(MsgStateEnum.SUCCESS.getValue());
        imMessages.setMessageTime(imProtocal.getSendTime());
        imMessages.setSessionId(imProtocal.getToUser());
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(imMessages);

        // The conversation list update runs whether or not a group row was found.
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
