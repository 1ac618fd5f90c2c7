/*
 * Runs after joining a group: it loads the joined room's details into the local store, then
 * announces the new member to the room. Content is parsed into AddGroupMessageBean, whose roomid
 * drives both the lookup and the outgoing message's target, and the inviter is forwarded
 * unchanged. The isReceive flag is not consulted, so both directions run the same steps.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.Result;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.BaseBean;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.SingleGroupInfoBean;
import com.fenrorex.asmack.msgbean.AddGroupMessageBean;
import com.fenrorex.asmack.msgbean.NewMemberJoinGroupMessageBean;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.AUIUtils;

public class AgreeApplyNotiMessagePacket implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        AddGroupMessageBean bean = JSON.parseObject(String.valueOf(imProtocal.getContent()), AddGroupMessageBean.class);
        // The result is used directly. On a null response or any code other than XMPP_SUCCESS, the
        // local group list is left as is, but the join announcement below is still sent.
        BaseBean res = AsmackApi.getSingleGroupInfo(bean.getRoomid());
        if(res!=null && res.getCode()==Result.XMPP_SUCCESS){
            SingleGroupInfoBean groupInfoBean = JSON.parseObject(res.getBody().toString(), SingleGroupInfoBean.class);
            if(groupInfoBean!=null && groupInfoBean.getContent()!=null){
                GroupBean content = groupInfoBean.getContent();
                EntityManager.getInstance(AUIUtils.getContext()).insertGroupList(content);
            }
        }
        //进群成功后，向群内发送类型为new_member_join的消息
        IMProtocal joinRoomMsg = new IMProtocal();
        // messageId and sendTime come from two separate clock reads, so they can differ by a
        // millisecond.
        joinRoomMsg.setMessageId(System.currentTimeMillis());
        joinRoomMsg.setFromUser(ALoginResUtil.getLoginRes().monoid);
        joinRoomMsg.setMsgName("message");
        joinRoomMsg.setSendTime(System.currentTimeMillis());
        joinRoomMsg.setVer("1.0.0");
        joinRoomMsg.setToUser(bean.getRoomid());
        joinRoomMsg.setQuery(MsgQueryEnum.NEW_MEMBER_JOIN.getQuery());
        joinRoomMsg.setContent(new NewMemberJoinGroupMessageBean(bean.getInviter()));
        AsmackWrapper.getInstance(AUIUtils.getContext()).sendMessage(MsgTypeEnum.TYPE_CHATGROUP,joinRoomMsg);
    }
}
