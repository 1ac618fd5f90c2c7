/*
 * Builds one greenDAO session over a database for seven entity tables. For each table it clones
 * the shared DaoConfig, gives the clone an identity scope of the requested type, creates the
 * matching DAO from it, and registers that DAO under its entity class. Registration lets the
 * generic AbstractDaoSession methods find the right DAO from an entity's class, while the getters
 * return the same DAO instances directly. clear() empties the identity scopes of all seven
 * configs.
 */
package com.fenrorex.asmack.dao;

import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupJoinGroupMember;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.entity.NotiListEntity;
import com.fenrorex.asmack.entity.UserEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a private clone, so the identity scope set up here belongs to this session
     * alone, and clearing it leaves other sessions built from the same map untouched.
     */
    private final DaoConfig chatEntityDaoConfig;
    private final DaoConfig groupEntityDaoConfig;
    private final DaoConfig groupJoinGroupMemberDaoConfig;
    private final DaoConfig groupMemberEntityDaoConfig;
    private final DaoConfig messageListEntiryDaoConfig;
    private final DaoConfig notiListEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    /**
     * One DAO per entity, each bound to the config clone for the same table and to this session.
     * All of them are created once, in the constructor.
     */
    private final ChatEntityDao chatEntityDao;
    private final GroupEntityDao groupEntityDao;
    private final GroupJoinGroupMemberDao groupJoinGroupMemberDao;
    private final GroupMemberEntityDao groupMemberEntityDao;
    private final MessageListEntiryDao messageListEntiryDao;
    private final NotiListEntityDao notiListEntityDao;
    private final UserEntityDao userEntityDao;

    /**
     * The map must hold an entry for each of the seven DAO classes. If one is missing, get returns
     * null and the clone call throws a NullPointerException before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Every config is cloned and scoped before any DAO is built, because each DAO constructor
        // takes its finished config.
        chatEntityDaoConfig = daoConfigMap.get(ChatEntityDao.class).clone();
        chatEntityDaoConfig.initIdentityScope(type);

        groupEntityDaoConfig = daoConfigMap.get(GroupEntityDao.class).clone();
        groupEntityDaoConfig.initIdentityScope(type);

        groupJoinGroupMemberDaoConfig = daoConfigMap.get(GroupJoinGroupMemberDao.class).clone();
        groupJoinGroupMemberDaoConfig.initIdentityScope(type);

        groupMemberEntityDaoConfig = daoConfigMap.get(GroupMemberEntityDao.class).clone();
        groupMemberEntityDaoConfig.initIdentityScope(type);

        messageListEntiryDaoConfig = daoConfigMap.get(MessageListEntiryDao.class).clone();
        messageListEntiryDaoConfig.initIdentityScope(type);

        notiListEntityDaoConfig = daoConfigMap.get(NotiListEntityDao.class).clone();
        notiListEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        chatEntityDao = new ChatEntityDao(chatEntityDaoConfig, this);
        groupEntityDao = new GroupEntityDao(groupEntityDaoConfig, this);
        groupJoinGroupMemberDao = new GroupJoinGroupMemberDao(groupJoinGroupMemberDaoConfig, this);
        groupMemberEntityDao = new GroupMemberEntityDao(groupMemberEntityDaoConfig, this);
        messageListEntiryDao = new MessageListEntiryDao(messageListEntiryDaoConfig, this);
        notiListEntityDao = new NotiListEntityDao(notiListEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Without registration, session calls such as insert or load would not know which DAO
        // handles a given entity class. For example, inserting a UserEntity through the session
        // goes to userEntityDao.
        registerDao(ChatEntity.class, chatEntityDao);
        registerDao(GroupEntity.class, groupEntityDao);
        registerDao(GroupJoinGroupMember.class, groupJoinGroupMemberDao);
        registerDao(GroupMemberEntity.class, groupMemberEntityDao);
        registerDao(MessageListEntiry.class, messageListEntiryDao);
        registerDao(NotiListEntity.class, notiListEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }
    
    /**
     * Drops the cached entities so that later loads read rows from the database again. The tables
     * themselves are not changed.
     */
    public void clear() {
        chatEntityDaoConfig.clearIdentityScope();
        groupEntityDaoConfig.clearIdentityScope();
        groupJoinGroupMemberDaoConfig.clearIdentityScope();
        groupMemberEntityDaoConfig.clearIdentityScope();
        messageListEntiryDaoConfig.clearIdentityScope();
        notiListEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the instances made in the constructor, so repeated calls give the same
     * DAO.
     */
    public ChatEntityDao getChatEntityDao() {
        return chatEntityDao;
    }

    public GroupEntityDao getGroupEntityDao() {
        return groupEntityDao;
    }

    public GroupJoinGroupMemberDao getGroupJoinGroupMemberDao() {
        return groupJoinGroupMemberDao;
    }

    public GroupMemberEntityDao getGroupMemberEntityDao() {
        return groupMemberEntityDao;
    }

    public MessageListEntiryDao getMessageListEntiryDao() {
        return messageListEntiryDao;
    }

    public NotiListEntityDao getNotiListEntityDao() {
        return notiListEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
