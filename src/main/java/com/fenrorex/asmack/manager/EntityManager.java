/*
 * Writes chat-app records into a local database through DAOs. A lazily created singleton keeps a
 * Context and, on each call, fetches the needed DAO from the DbManager session. The insert methods
 * then map model objects onto entities. Group lists save the group row and then each member not
 * yet stored for that room. A chat message is inserted, or updated when its messageId is already
 * stored. The session list carries an unread count forward per receiver, and notifications are
 * written with a plain insert.
 */
package com.fenrorex.asmack.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.ChatEntityDao;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.GroupJoinGroupMemberDao;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.dao.MessageListEntiryDao;
import com.fenrorex.asmack.dao.NotiListEntityDao;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.entity.NotiListEntity;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoResp;

/**
 * Dao的增删改查管理类
 */
public class EntityManager {
    /**
     * Comes from the first getInstance call only; every DAO lookup passes it to DbManager.
     */
    private final Context mContext;
    private static EntityManager mInstance;

    private EntityManager(Context context) {
        mContext = context;
    }

    /**
     * 单例模式
     */
    public static EntityManager getInstance(Context context) {
        // Double-checked creation: the outer null test skips the lock once the instance exists,
        // and the inner test stops two threads that both passed the outer test from each building
        // an instance. A Context passed after the first call is ignored.
        if (mInstance == null) {
            synchronized (EntityManager.class) {
                if (mInstance == null) {
                    mInstance = new EntityManager(context);
                }
            }
        }
        return mInstance;
    }

    //*************************************************************************台头 单例-----获取GroupEntityDao-----台头*************************************************************************//
    /**
     * 获取GroupEntityDao
     *
     * @return GroupEntityDao
     */
    public GroupEntityDao getGroupEntityDao() {
        // Each DAO getter, like this one, looks up the session through DbManager at call time
        // instead of keeping the DAO in a field.
        return DbManager.getInstance(mContext).getDaoSession().getGroupEntityDao();
    }

    //*************************************************************************台头 单例-----获取GroupMemberEntityDao-----台头*************************************************************************//
    /**
     * 获取GroupMemberEntityDao
     *
     * @return GroupMemberEntityDao
     */
    public GroupMemberEntityDao getGroupMemberEntityDao() {
        return DbManager.getInstance(mContext).getDaoSession().getGroupMemberEntityDao();
    }

    //*************************************************************************台头 单例-----获取com.fenrorex.asmack.dao.GroupJoinGroupMemberDao-----台头*************************************************************************//

    /**
     * 获取GroupJoinGroupMemberDao
     *
     * @return com.fenrorex.asmack.dao.GroupJoinGroupMemberDao
     */
    public GroupJoinGroupMemberDao getGroupJoinGroupMemberDao() {
        return DbManager.getInstance(mContext).getDaoSession().getGroupJoinGroupMemberDao();
    }

    //*************************************************************************台头 单例-----获取UserEntityDao-----台头*************************************************************************//
    /**
     * 获取UserEntityDao
     *
     * @return UserEntityDao
     */
    public UserEntityDao getUserEntityDao() {
        return DbManager.getInstance(mContext).getDaoSession().getUserEntityDao();
    }

    //*************************************************************************台头 单例-----获取MessageListEntiryDao-----台头*************************************************************************//

    /**
     * 获取MessageListEntiryDao
     *
     * @return MessageListEntiryDao
     */
    public MessageListEntiryDao getMessageListEntiryDao() {
        return DbManager.getInstance(mContext).getDaoSession().getMessageListEntiryDao();
    }

    //*************************************************************************台头 单例-----获取ChatEntityDao-----台头*************************************************************************//
    /**
     * 获取ChatEntityDao
     *
     * @return ChatEntityDao
     */
    public ChatEntityDao getChatEntityDao() {
        return DbManager.getInstance(mContext).getDaoSession().getChatEntityDao();
    }

    //*************************************************************************台头 单例-----获取NotiListEntityDao-----台头*************************************************************************//

    /**
     * 获取NotiListEntityDao
     *
     * @return NotiListEntityDao
     */
    public NotiListEntityDao getNotiListEntityDao() {
        return DbManager.getInstance(mContext).getDaoSession().getNotiListEntityDao();
    }


    //*************************************************************************台头 用户个人信息 台头*************************************************************************//
    /**
     * 添加用户信息
     *
     * @param userInfo 用户信息
     */
    public void insertUserInfo(UserBean userInfo) {
        // The first argument, the entity id, is left null, and the remaining fields are copied
        // from the bean in constructor order, ending with memoname.
        UserEntity userEntity = new UserEntity(null, userInfo.getMonoid(), userInfo.getUsername(), userInfo.getNickname(),
                userInfo.getAvatar(), userInfo.getBirthdate(), userInfo.getAdr(), userInfo.getIntro(),
                userInfo.getRelationship(), userInfo.getCreationDate(), userInfo.getSex(), userInfo.getMemoname());
        // rowId is the row id that insertOrReplace returns. It is only logged.
        long rowId = getUserEntityDao().insertOrReplace(userEntity);
        Log.d("insert", "insertUserInfo: ----->" + rowId);
    }

    /**
     * 插入用户信息
     *
     * @param userInfo 用户信息
     */
    public void insertUserInfo(UserInfoResp.ContentBean userInfo) {
        // Same mapping as the UserBean overload, but this response type gives no memo name here,
        // so an empty string is stored in its place.
        UserEntity userEntity = new UserEntity(null, userInfo.getMonoid(), userInfo.getUsername(), userInfo.getNickname(),
                userInfo.getAvatar(), userInfo.getBirthdate(), userInfo.getAdr(), userInfo.getIntro(),
                userInfo.getRelationship(), userInfo.getCreationDate(), userInfo.getSex(), "");
        long rowId = getUserEntityDao().insertOrReplace(userEntity);
        Log.d("insert", "insertUserInfo: ----->" + rowId);
    }

    //*************************************************************************台头 群聊-----插入群聊列表-----台头*************************************************************************//
    /**
     * 插入群聊列表
     *
     * @param groupInfo 群聊信息
     */
    public void insertGroupList(GroupBean groupInfo) {
        // Long.parseLong runs outside the try below, so a null or non-numeric roomid throws
        // NumberFormatException before anything is written. The group row is saved with
        // insertOrReplace before any member is handled.
        GroupEntity groupEntity = new GroupEntity(null, Long.parseLong(groupInfo.getRoomid()), groupInfo.getType(), groupInfo.getRoommaster(), groupInfo.getRoomimage(), groupInfo.getRoomname(),
                groupInfo.getRoomdescription(), groupInfo.getValidityday(), groupInfo.getRoomclassify(), groupInfo.getMembercount(), groupInfo.getSubject());
        getGroupEntityDao().insertOrReplace(groupEntity);
        // A null member list throws NullPointerException here, after the group row has already
        // been saved.
        for (GroupBean.MemberfriendsBean memberfriendsBean : groupInfo.getMemberfriends()) {
            // The member's monoid is parsed before the try, so a bad monoid throws out of the loop
            // and the remaining members are not written either.
            GroupMemberEntity groupMemberEntity = new GroupMemberEntity(null,
                    Long.parseLong(memberfriendsBean.getMonoid()), Long.parseLong(groupInfo.getRoomid()), memberfriendsBean.getUsername(),
                    memberfriendsBean.getRoomnickname(), memberfriendsBean.getNickname(), memberfriendsBean.getAvatar(),
                    memberfriendsBean.getIntro(), null);
            // Failures in the lookup or insert, such as unique() finding more than one row, are
            // printed and only that member is skipped. A stored member is never updated: for room
            // "42" with members "5" and "7", where "5" is already stored, only "7" is inserted.
            try {
                /** 查询数据库中是否 存在该群成员*/
                GroupMemberEntity groupUserEntity = getGroupMemberEntityDao().queryBuilder()
                        .where(GroupMemberEntityDao.Properties.Roomid.eq(groupInfo.getRoomid()), GroupMemberEntityDao.Properties.Monoid.eq(memberfriendsBean.getMonoid()))
                        .build()
                        .unique();
                if (null == groupUserEntity) {
                    getGroupMemberEntityDao().insert(groupMemberEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //*************************************************************************台头 插入聊天数据 台头*************************************************************************//
    /**
     * 插入聊天消息
     *
     * @param imMessages 消息
     */
    public void insertChatMessage(IMMessages imMessages) {
        // This entity is filled in full but only used when no row with the same messageId exists.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setId(null);
        chatEntity.setQuery(imMessages.getQuery());
        chatEntity.setFromAccount(imMessages.getFromAccount());
        chatEntity.setMessageId(imMessages.getMessageId());
        chatEntity.setMessageState(imMessages.getMessageState());
        chatEntity.setMessageTime(imMessages.getMessageTime());
        chatEntity.setSessionId(imMessages.getSessionId());
        chatEntity.setContent(imMessages.getContent());
        /** 查询当前 messageId 的消息是否存在*/
        ChatEntity entity = getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.MessageId.eq(imMessages.getMessageId()))
                .build()
                .unique();
        /** 如果 当前消息存在 就更新*/
        if (null != entity) {
            // Only state and content are refreshed; the stored row keeps its sender, time, session
            // and query. An exception from unique() when several rows share the messageId is not
            // caught in this method.
            entity.setMessageState(imMessages.getMessageState());
            entity.setContent(imMessages.getContent());
            getChatEntityDao().update(entity);
        } else {
            getChatEntityDao().insert(chatEntity);
        }
    }

    //*************************************************************************台头 消息列表 台头*************************************************************************//
    /**
     * 插入或者取代
     *
     * @param imProtocal
     */
    public void insertOrReplaceMsgList(IMProtocal imProtocal, boolean isReceive) {
        MessageListEntiry messageListEntiry = new MessageListEntiry();
        if (isReceive) {
            // Sessions are keyed by the receiver (toUser). When isReceive is true, the stored unread
            // count is read so it can be carried forward.
            MessageListEntiry messageListEntiryUnique = getMessageListEntiryDao().queryBuilder()
                    .where(MessageListEntiryDao.Properties.SessionId.eq(imProtocal.getToUser()))
                    .build()
                    .unique();
            // Example: a stored count of "3" becomes "4", and with no stored session the count
            // starts from "0" and becomes "1". A stored count that is null or not a number makes
            // parseInt throw.
            String unReadMsgCount = "0";
            if (null != messageListEntiryUnique) {
                unReadMsgCount = messageListEntiryUnique.getUnReadMsgCount();
            }
            messageListEntiry.setUnReadMsgCount(String.valueOf(Integer.parseInt(unReadMsgCount) + 1));
        } else {
            // When isReceive is false, the unread count is reset to "0".
            messageListEntiry.setUnReadMsgCount("0");
        }
        messageListEntiry.setMessageId(imProtocal.getMessageId());
        messageListEntiry.setFromUser(imProtocal.getFromUser());
        // The session id is toUser in both branches, the same value the lookup above uses as its
        // key.
        messageListEntiry.setSessionId(imProtocal.getToUser());
        messageListEntiry.setQuery(imProtocal.getQuery());
        messageListEntiry.setMessageTime(imProtocal.getSendTime());
        // fastjson turns the content object into JSON text, so a map holding chatType and message
        // is stored as that JSON object, and a plain String is stored quoted.
        messageListEntiry.setNewestMsg(JSON.toJSONString(imProtocal.getContent()));
        getMessageListEntiryDao().insertOrReplace(messageListEntiry);
    }

    //**************************************************************************台头 通知列表插入台头****************************************************************************************//
    /**
     * 插入通知信息
     *
     * @param imMessages IM消息
     */
    public void insertNotiMessage(IMMessages imMessages) {
        NotiListEntity notiListEntity = new NotiListEntity();
        notiListEntity.setMessageId(imMessages.getMessageId());
        notiListEntity.setFromAccount(imMessages.getFromAccount());
        notiListEntity.setMessageTime(imMessages.getMessageTime());
        notiListEntity.setContent(imMessages.getContent());
        notiListEntity.setQuery(imMessages.getQuery());
        notiListEntity.setNotiState(imMessages.getMessageState());
        // Unlike insertChatMessage there is no lookup by messageId first, and the message state is
        // stored in the notiState field.
        getNotiListEntityDao().insert(notiListEntity);
    }
}
