/*
 * Stores a shared group card message and, for incoming cards, first pulls that group's details
 * from the server into the local group list. The payload is read as a VcardMessageBean only to get
 * the room id, while the stored message keeps the full original payload. Both directions then
 * write the chat message and update the conversation list.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.Result;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.BaseBean;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.SingleGroupInfoBean;
import com.fenrorex.asmack.msgbean.VcardMessageBean;
import com.fenrorex.asmack.utils.AUIUtils;

public class VcardMessagePacket implements MessagePacket {

    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        if (isReceive) {
            // The content is serialized with JSON.toJSONString and parsed back, which turns
            // whatever object form it holds into the bean.
            VcardMessageBean vcardMessageBean = JSON.parseObject(JSON.toJSONString(imProtocal.getContent()), VcardMessageBean.class);
            BaseBean baseBean = AsmackApi.getSingleGroupInfo(vcardMessageBean.getRoomid());
            if (baseBean != null) {
                // A null response or any code other than Result.XMPP_SUCCESS skips the group
                // insert, but the message is still saved.
                if (baseBean.getCode() == Result.XMPP_SUCCESS) {
                    // The body is parsed from its toString form, and a null result or null content
                    // stores no group.
                    SingleGroupInfoBean singleGroupInfo = JSON.parseObject(baseBean.getBody().toString(), SingleGroupInfoBean.class);
                    if (singleGroupInfo != null && singleGroupInfo.getContent() != null) {
                        GroupBean groupBean = singleGroupInfo.getContent();
                        EntityManager.getInstance(AUIUtils.getContext()).insertGroupList(groupBean);
                    }
                }
            }
        }

        // 保存消息内容到本地
        IMMessages imMessages = new IMMessages();
        imMessages.setContent(JSON.toJSONString(imProtocal.getContent()));
        imMessages.setQuery(imProtocal.getQuery());
        imMessages.setFromAccount(imProtocal.getFromUser());
        imMessages.setMessageId(imProtocal.getMessageId());
        imMessages.setMessageState(MsgStateEnum.SUCCESS.getValue());
        imMessages.setMessageTime(imProtocal.getSendTime());
        imMessages.setSessionId(imProtocal.getToUser());
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(imMessages);

        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
