/*
 * Holds one row of a message list: the session it belongs to, the sender, the latest message text
 * and its time, and an unread count. It has no behaviour of its own; every field is set through
 * the full constructor or through the setters.
 */
package com.fenrorex.asmack.entity;

/**
 * 消息列表实体类
 */
public class MessageListEntiry {

    private Long messageId; /*消息id*/
    private String query; /*消息类型*/
    private String sessionId; /*单聊的userId,群聊groupId*/
    /**
     * Stored as given, with no link to any user record checked here.
     */
    private String fromUser;
    private String newestMsg; /*最新一条消息*/
    private Long messageTime; /*最新消息时间*/
    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic.
     */
    private String unReadMsgCount; /*未读消息数量*/

    /**
     * Arguments follow the field order, with messageId first and unReadMsgCount last.
     */
    public MessageListEntiry(Long messageId, String query, String sessionId, String fromUser, String newestMsg, Long messageTime, String unReadMsgCount) {
        this.messageId = messageId;
        this.query = query;
        this.sessionId = sessionId;
        this.fromUser = fromUser;
        this.newestMsg = newestMsg;
        this.messageTime = messageTime;
        this.unReadMsgCount = unReadMsgCount;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public MessageListEntiry() {
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNewestMsg() {
        return newestMsg;
    }

    public void setNewestMsg(String newestMsg) {
        this.newestMsg = newestMsg;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }

    public String getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(String unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }
}
