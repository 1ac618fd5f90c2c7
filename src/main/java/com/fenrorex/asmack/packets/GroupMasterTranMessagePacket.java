/*
 * Updates local group roles after group ownership passes to another member, then logs the event as
 * a chat message. On the sending side, the local room type becomes the joined value. On the
 * receiving side, the new owner's profile is fetched if missing, and the room becomes the created
 * value only when the new owner is the logged-in user. In both cases the event is stored as a
 * SUCCESS chat message and the session list is updated.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.msgbean.GroupMasterTranMessageBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMasterTranMessagePacket implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        // toJSONString followed by parseObject converts the content whether it arrives as a bean
        // or as parsed JSON, unlike the String.valueOf route in the other handlers.
        GroupMasterTranMessageBean bean = JSON.parseObject(JSON.toJSONString(imProtocal.getContent()), GroupMasterTranMessageBean.class);
        if(isReceive){
            UserEntity userEntity = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(bean.getMonoid())).build().unique();
            if(userEntity==null){
                List<String> list = new ArrayList<>();
                list.add(bean.getMonoid());
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", list);
                if (AEmptyUtils.isNotEmpty(userInfoBean)) {
                    if (userInfoBean.getContent().size() > 0) {
                        UserBean userBean = userInfoBean.getContent().get(0);
                        EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                    }
                }
            }
            // Example: A hands the group to B. B's client matches its own monoid and gets the
            // created type, while member C only caches B's profile and keeps its role.
            if (bean.getMonoid().equals(ALoginResUtil.getLoginRes().monoid)) {//如果被转让人是自己修改本地群组角色。
                // The group is looked up by the packet's toUser, which here serves as the room id.
                GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).build().unique();
                if (groupEntity != null) {
                    groupEntity.setRoomType(AsmackConstance.TYPE_CREATE_GROUP);
                    EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
                }
            }
        }else {//转让管理员成功，自己不再是管理员
            GroupEntity groupEntity = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).build().unique();
            if (groupEntity != null) {
                groupEntity.setRoomType(AsmackConstance.TYPE_JOIN_GROUP);
                EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().update(groupEntity);
            }
        }
        IMMessages im = new IMMessages();
        im.setContent(JSON.toJSONString(imProtocal.getContent()));
        im.setQuery(imProtocal.getQuery());
        im.setFromAccount(imProtocal.getFromUser());
        im.setMessageId(imProtocal.getMessageId());
        // Stored as SUCCESS in both directions, with no UNREAD state for received transfers.
        im.setMessageState(MsgStateEnum.SUCCESS.getValue());
        im.setMessageTime(imProtocal.getSendTime());
        im.setSessionId(imProtocal.getToUser());
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(im);
        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }
}
