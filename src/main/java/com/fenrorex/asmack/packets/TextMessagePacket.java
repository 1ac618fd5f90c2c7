/*
 * Stores a text chat message locally and refreshes its conversation list entry. For an incoming
 * message whose sender has no row in the local user table, it first fetches that sender's profile
 * through AsmackApi.searchUser and stores the first returned user, so the sender is known locally
 * before the message is saved. The message row is then written with insertChatMessage, and
 * insertOrReplaceMsgList gets the same protocol object and direction flag.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.UserEntity;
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

public class TextMessagePacket implements MessagePacket {

    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        if (isReceive) {
            UserEntity findUserInfo = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao()
                    .queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getFromUser())).build().unique();
            // The remote lookup runs only when the local query returns null, so a sender already
            // stored costs no network call.
            if (findUserInfo == null) {
                //查询用户信息接口
                List<String> users = new ArrayList<>();
                users.add(imProtocal.getFromUser());
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", users);
                if (AEmptyUtils.isNotEmpty(userInfoBean)) {
                    // An empty content list leaves the sender unknown locally, but the message
                    // below is still saved.
                    if (userInfoBean.getContent().size() > 0) {
                        UserBean userBean = userInfoBean.getContent().get(0);
                        EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                    }
                }
            }
        }

        // 保存消息内容到本地
        IMMessages imMessages = new IMMessages();
        // The content object is serialized back to JSON text, and sessionId is the recipient id
        // whatever the direction.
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
