/*
 * Parses the packet content as a group notice and saves its notice text for that room through
 * ASpUtil, keyed by the room id; the direction flag is ignored.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.GroupNotiMessageBean;
import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.asmack.utils.AUIUtils;

public class GroupNotiMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal,boolean isReceive) {
        GroupNotiMessageBean groupNotiMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()), GroupNotiMessageBean.class);
        // The stored value is the notice text with "unread/" put in front of it.
        ASpUtil.setRoomNoticeMsg(AUIUtils.getContext(),groupNotiMessageBean.getRoomid(),"unread/"+groupNotiMessageBean.getNoticeStr());
    }
}
