/*
 * Records a group-join request: it refreshes the sender's profile from the server, stores the
 * packet as a notification in the APPLY state, and then updates the session list. The profile
 * lookup always goes to the server, unlike AudioMessagePacket, which first checks the local user
 * table.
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

public class ApplyAddGroupMessagePacket implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        List<String> list = new ArrayList<>();
        list.add(imProtocal.getFromUser());
        UserInfoBean userInfoBean = AsmackApi.searchUser("3", list);
        // Only the first returned user is stored. An empty or missing result skips the profile
        // update without stopping the notification.
        if (AEmptyUtils.isNotEmpty(userInfoBean)) {
            if (userInfoBean.getContent().size() > 0) {
                UserBean userBean = userInfoBean.getContent().get(0);
                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
            }
        }

        IMMessages im = new IMMessages();
        im.setContent(JSON.toJSONString(imProtocal.getContent()));
        im.setFromAccount(imProtocal.getFromUser());
        im.setMessageId(imProtocal.getMessageId());
        im.setMessageTime(imProtocal.getSendTime());
        im.setQuery(imProtocal.getQuery());
        // The session is keyed by the receiver id, toUser, while fromAccount keeps the applicant.
        im.setSessionId(imProtocal.getToUser());
        im.setMessageState(MsgStateEnum.APPLY.getValue());
        EntityManager.getInstance(AUIUtils.getContext()).insertNotiMessage(im);
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
