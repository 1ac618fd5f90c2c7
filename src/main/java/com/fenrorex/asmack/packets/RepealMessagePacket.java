/*
 * Recalls a chat message by copying the packet's query into the stored message found by session id
 * and message id. For a received recall, it also copies the content and query of that session's
 * newest stored message into the session list entry, so the list preview follows the change.
 */
package com.fenrorex.asmack.packets;

import com.fenrorex.asmack.dao.ChatEntityDao;
import com.fenrorex.asmack.dao.MessageListEntiryDao;
import com.fenrorex.asmack.db.ChatEntityDb;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.utils.AUIUtils;

public class RepealMessagePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        // The session is the packet's recipient, which matches how the other handlers store chat
        // rows.
        ChatEntity findMessage = ChatEntityDb.queryUniqueMessageFromSessionIdAndMessageId(AUIUtils.getContext(), imProtocal.getToUser(), imProtocal.getMessageId());
        if (findMessage == null) return; // not stored here: nothing to recall
        findMessage.setQuery(imProtocal.getQuery());
        ChatEntityDb.updateMessage(AUIUtils.getContext(), findMessage);
        if (isReceive) {
            //对最后一条聊天记录和消息表进行操作
            ChatEntity newChatEntity = EntityManager.getInstance(AUIUtils.getContext()).getChatEntityDao().queryBuilder().where(ChatEntityDao.Properties.SessionId.eq(imProtocal.getToUser()))
                    .orderDesc(ChatEntityDao.Properties.MessageTime).limit(1).build().unique();
            MessageListEntiry messageListEntiry = EntityManager.getInstance(AUIUtils.getContext()).getMessageListEntiryDao().queryBuilder().where(MessageListEntiryDao.Properties.SessionId.eq(imProtocal.getToUser())).build().unique();
            if (messageListEntiry != null) {
                messageListEntiry.setNewestMsg(newChatEntity.getContent());
                messageListEntiry.setQuery(newChatEntity.getQuery());
                EntityManager.getInstance(AUIUtils.getContext()).getMessageListEntiryDao().update(messageListEntiry);
            }
        }
    }
}
