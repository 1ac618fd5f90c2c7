/*
 * Turns a group join notice into a readable tip line, stores it as a chat message and updates the
 * conversation list. The incoming payload is parsed first, then replaced in imProtocal by a
 * TextMessageBean whose sourceDate holds the tip text, and that replacement is what gets
 * serialized into the stored message. On receipt it fetches the sender's profile, stores it, adds
 * the sender to the group's member table when missing and builds an invite or joined tip from
 * local names; when sending, it builds a welcome tip from the stored room name.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.R;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.msgbean.NewMemberJoinGroupMessageBean;
import com.fenrorex.asmack.msgbean.TextMessageBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 您已加入群聊
 * 您邀请"用户"加入群聊
 */
public class TipsMessagePacket implements MessagePacket {

    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        // Parsing must happen before setContent replaces the content, and String.valueOf only
        // works here if the content's string form is JSON text.
        NewMemberJoinGroupMessageBean bean = JSON.parseObject(String.valueOf(imProtocal.getContent()), NewMemberJoinGroupMessageBean.class);
        TextMessageBean textMessageBean = new TextMessageBean();
        if (isReceive) {
            //查询用户信息接口
            UserBean userBean = null;
            List<String> users = new ArrayList<>();
            users.add(imProtocal.getFromUser());
            // When isNotEmpty rejects the result or its content list is empty, no member is added,
            // no tip is built and the original content is stored unchanged.
            UserInfoBean userInfoBean = AsmackApi.searchUser("3", users);
            if (AEmptyUtils.isNotEmpty(userInfoBean)) {
                if (userInfoBean.getContent().size() > 0) {
                    userBean = userInfoBean.getContent().get(0);
                    EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                    //添加用户到群中
                    GroupMemberEntity groupMemberEntity = new GroupMemberEntity(null, userBean.getMonoid(), Long.parseLong(imProtocal.getToUser()), userBean.getUsername(), userBean.getMemoname(), userBean.getNickname(), userBean.getAvatar(), userBean.getIntro(), null);

                    // A member row is inserted only when no row matches both room id and user id,
                    // so a repeated notice does not duplicate the member.
                    GroupMemberEntity findGroupMember = EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao()
                            .queryBuilder().where(GroupMemberEntityDao.Properties.Roomid.eq(imProtocal.getToUser())
                                    , GroupMemberEntityDao.Properties.Monoid.eq(userBean.getMonoid())).build().unique();
                    if (findGroupMember == null) {
                        EntityManager.getInstance(AUIUtils.getContext()).getGroupMemberEntityDao().insert(groupMemberEntity);
                    }

                    //发送tips类型消息，“xx邀请yy加入群聊”，“yy已加入群聊”
                    String adderNickname = getAdderNickname(imProtocal.getFromUser());
                    if(AEmptyUtils.isNotEmpty(bean.getInviter())){
                        String inviterNickname = getInviterNickname(bean.getInviter(), getGroupEntity(imProtocal.getToUser()));
                        // Example: with adder memo name Bob and an inviter equal to the logged-in
                        // user's monoid, the text is the you_invite string, then "Bob" in quotes,
                        // then the into_group_chat string; any other inviter is named in quotes
                        // ahead of the invite string.
                        if (bean.getInviter().equals(ALoginResUtil.getLoginRes().monoid)) {
                            textMessageBean.setSourceDate(AUIUtils.getString(R.string.you_invite) + "\"" + adderNickname + "\"" + AUIUtils.getString(R.string.into_group_chat));
                            imProtocal.setContent(textMessageBean);
                        } else {
                            textMessageBean.setSourceDate("\"" + inviterNickname + "\"" + AUIUtils.getString(R.string.invite) + "\"" + adderNickname + "\"" + AUIUtils.getString(R.string.into_group_chat));
                            imProtocal.setContent(textMessageBean);
                        }
                    }else{
                        // With no inviter in the payload, the tip only says that the adder has
                        // joined.
                        textMessageBean.setSourceDate("\"" + adderNickname + "\"" + AUIUtils.getString(R.string.haved_into_group_chat));
                        imProtocal.setContent(textMessageBean);
                    }
                }
            }
        } else {
            // The sending side reads the room name from the local group row whose room id is the
            // recipient id.
            GroupEntity findGroupInfo = EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(imProtocal.getToUser())).build().unique();
            textMessageBean.setSourceDate(AUIUtils.getString(R.string.welcome_into) + "\"" + findGroupInfo.getRoomName() + "\"，"+AUIUtils.getString(R.string.quick_to_say_hello));
            imProtocal.setContent(textMessageBean);
        }

        // 保存消息内容到本地
        IMMessages imMessages = new IMMessages();
        imMessages.setQuery(imProtocal.getQuery());
        imMessages.setFromAccount(imProtocal.getFromUser());
        imMessages.setMessageId(imProtocal.getMessageId());
        imMessages.setMessageState(MsgStateEnum.SUCCESS.getValue());
        imMessages.setMessageTime(imProtocal.getSendTime());
        imMessages.setSessionId(imProtocal.getToUser());
        imMessages.setContent(JSON.toJSONString(imProtocal.getContent()));
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(imMessages);

        EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
    }

    /**
     * Returns the stored group for a room id; a null result is accepted by getInviterNickname,
     * which then falls back to an empty name.
     */
    private GroupEntity getGroupEntity(String roomid) {
        return EntityManager.getInstance(AUIUtils.getContext()).getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(roomid)).build().unique();
    }

    /**
     * Prefers the inviter's memo name from the user table, otherwise the nickname from the group's
     * member list. If several members match, the last one wins. Returns an empty string when
     * neither source has the inviter, or the group is not stored.
     */
    private String getInviterNickname(String inviter, GroupEntity groupEntity) {
        String inviterNickname = "";
        UserEntity findInviter = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(inviter)).build().unique();
        if (findInviter != null && AEmptyUtils.isNotEmpty(findInviter.getMemoname())) {
            inviterNickname = findInviter.getMemoname();
        } else if (groupEntity != null) {
            List<GroupMemberEntity> groupMembers = groupEntity.getGroupMembers();
            for (GroupMemberEntity groupMemberEntity : groupMembers) {
                // The numeric monoid is turned into digits with String.valueOf so it can be
                // compared with the inviter string.
                if (String.valueOf(groupMemberEntity.getMonoid()).equals(inviter)) {
                    inviterNickname = groupMemberEntity.getNickname();
                }
            }
        }
        return inviterNickname;
    }

    /**
     * Takes the memo name when non-empty, otherwise the nickname, from the local user row; with no
     * row the result is an empty string, which still shows between the quotes of the tip.
     */
    private String getAdderNickname(String adder) {
        String adderNickname = "";
        UserEntity findAdder = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(adder)).build().unique();
        if (findAdder != null) {
            if (AEmptyUtils.isNotEmpty(findAdder.getMemoname())) {
                adderNickname = findAdder.getMemoname();
            } else {
                adderNickname = findAdder.getNickname();
            }
        }
        return adderNickname;
    }
}
