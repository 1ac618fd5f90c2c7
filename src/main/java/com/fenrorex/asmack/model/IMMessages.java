/*
 * Plain holder for one message's fields. Callers fill it and read it back through the getters; it
 * does no checking or conversion of its own.
 */
package com.fenrorex.asmack.model;

/**
 * 一条待存储的消息：EntityManager 和 ChatEntityDb 把它写成 ChatEntity 或 NotiListEntity。
 */
public class IMMessages {

    private String query;
    private String fromAccount;
    private String sessionId;
    private String content;
    /**
     * The id is boxed, so it stays null until set, and unboxing an unset id into a long throws
     * NullPointerException.
     */
    private Long messageId;
    /**
     * The time is boxed like the id, so it is null until set, and unboxing it unset throws
     * NullPointerException.
     */
    private Long messageTime;
    /**
     * The state is a primitive, so an instance whose state was never set reads as 0.
     */
    private int messageState;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }
}
