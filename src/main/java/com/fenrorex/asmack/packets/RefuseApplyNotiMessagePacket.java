/*
 * Refreshes the sender's contact record from the server. It then stores the push as a notification
 * with the refused state in the recipient's session and refreshes the session list entry, and it
 * does this the same way for either direction.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 被请求者拒绝邀请或者申请的后台推送
 */

public class RefuseApplyNotiMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        //通过服务请求该成员的联系人信息
        List<String> listAccount = new ArrayList<>();
        listAccount.add(imProtocal.getFromUser());
        // The lookup runs every time, even when the sender is already stored, and it returns its
        // result directly, so this call waits on the server.
        UserInfoBean userInfoBean = AsmackApi.searchUser("3", listAccount);
        // A null or empty reply skips the insert, but the notification is still stored.
        if (AEmptyUtils.isNotEmpty(userInfoBean) && userInfoBean.getContent().size() > 0) {
            UserBean userBean = userInfoBean.getContent().get(0);
            EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
        }
        //创建IMMessage去保存被请求者数据
        IMMessages imMessage = new IMMessages();
        imMessage.setContent(JSON.toJSONString(imProtocal.getContent()));
        imMessage.setFromAccount(imProtocal.getFromUser());
        imMessage.setMessageId(imProtocal.getMessageId());
        imMessage.setMessageTime(imProtocal.getSendTime());
        imMessage.setQuery(imProtocal.getQuery());
        imMessage.setSessionId(imProtocal.getToUser());
        // This row is marked REFUSE, while the other handlers here store SUCCESS.
        imMessage.setMessageState(MsgStateEnum.REFUSE.getValue());
        EntityManager.getInstance(AUIUtils.getContext()).insertNotiMessage(imMessage);
        //创建MessageListEntiry去保存被请求者通知数据
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
