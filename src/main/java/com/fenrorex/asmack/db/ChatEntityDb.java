/*
 * Static helpers read and write chat messages through the greenDAO ChatEntityDao, which is fetched
 * from EntityManager.getInstance(context) on every call, so callers never hold a DAO or session
 * themselves. Messages are looked up either by session id or by message id, and insertMessage
 * treats the message id as unique to avoid storing a message twice. History is paged newest first
 * in pages of 20, with the row Id used as the paging cursor.
 */
package com.fenrorex.asmack.db;

import android.content.Context;

import com.fenrorex.asmack.dao.ChatEntityDao;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;

import java.util.List;

public class ChatEntityDb {

    /**
     * Returns the first page: up to 20 rows of the session, highest Id first, or an empty list if
     * the session has none.
     */
    public static List<ChatEntity> getHistoryMessage(Context context, String sessionId) {
        ChatEntityDao chatEntityDao = EntityManager.getInstance(context).getChatEntityDao();
        return chatEntityDao.queryBuilder().where(ChatEntityDao.Properties.SessionId.eq(sessionId)).orderDesc(ChatEntityDao.Properties.Id).limit(20).build().list();

    }

    /**
     * Returns the next older page: only rows whose Id is below lastId, again up to 20 and highest
     * first. With ids 1 to 45 in one session, the first call yields 45 down to 26, and passing 26
     * here yields 25 down to 6.
     */
    public static List<ChatEntity> getHistoryMessage(Context context, String sessionId, Long lastId) {
        ChatEntityDao chatEntityDao = EntityManager.getInstance(context).getChatEntityDao();
        return chatEntityDao.queryBuilder().where(ChatEntityDao.Properties.SessionId.eq(sessionId), ChatEntityDao.Properties.Id.lt(lastId)).orderDesc(ChatEntityDao.Properties.Id).limit(20).build().list();
    }

    public static void insertMessage(Context context, IMMessages imMessages) {
        ChatEntity chatEntity = new ChatEntity();
        // A null key leaves the row id for the DAO to assign on insert.
        chatEntity.setId(null);

        chatEntity.setQuery(imMessages.getQuery());
        chatEntity.setFromAccount(imMessages.getFromAccount());
        chatEntity.setMessageId(imMessages.getMessageId());
        chatEntity.setMessageState(imMessages.getMessageState());
        chatEntity.setMessageTime(imMessages.getMessageTime());
        chatEntity.setSessionId(imMessages.getSessionId());
        chatEntity.setContent(imMessages.getContent());
        // unique() returns null when no row has this message id and fails if more than one row
        // does, so message ids must stay unique in the table.
        ChatEntity msgEntity = EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.MessageId.eq(imMessages.getMessageId()))
                .build()
                .unique();
        // When the message id is already stored, only that row's state becomes SUCCESS. The fields
        // copied into chatEntity above are dropped, and no second row is added.
        if (msgEntity != null) {
            msgEntity.setMessageState(MsgStateEnum.SUCCESS
                    .getValue());
            EntityManager.getInstance(context).getChatEntityDao().update(msgEntity);
        } else {
            EntityManager.getInstance(context).getChatEntityDao().insert(chatEntity);
        }
    }

    public static void deleteMessageFromMessageId(Context context, Object messageId) {
        // Deletes in SQL without detaching entities, so ChatEntity objects already loaded into the
        // DAO session may still be served from its cache.
        EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.MessageId.eq(messageId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every message of the session in one delete statement, with the same cache caveat as
     * deleting by message id.
     */
    public static void deleteMessageFromSessionId(Context context, Object sessionId) {
        EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.SessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns null if no row matches.
     */
    public static ChatEntity queryUniqueMessageFromMessageId(Context context, Object messageId) {
        return EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.MessageId.eq(messageId))
                .build()
                .unique();
    }

    /**
     * Unlike getHistoryMessage, this has no limit or ordering, so it loads every row of the
     * session.
     */
    public static List<ChatEntity> queryListMessageFromSessionId(Context context, Object sessionId) {
        return EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.SessionId.eq(sessionId))
                .build()
                .list();
    }

    /**
     * Both conditions must hold; the method returns null when nothing matches.
     */
    public static ChatEntity queryUniqueMessageFromSessionIdAndMessageId(Context context, Object sessionId, Object messageId) {
        return EntityManager.getInstance(context).getChatEntityDao().queryBuilder()
                .where(ChatEntityDao.Properties.SessionId.eq(sessionId)
                        , ChatEntityDao.Properties.MessageId.eq(messageId))
                .build()
                .unique();
    }

    /**
     * Writes all fields of chatEntity back by its key, so the entity needs an Id, such as one
     * loaded through the queries above.
     */
    public static void updateMessage(Context context, ChatEntity chatEntity) {
        EntityManager.getInstance(context).getChatEntityDao().update(chatEntity);
    }

}
