/*
 * Plain holder for one chat message record: the message id and time, a state, the sender account,
 * a query string, a session id and the content, with no methods but accessors and nothing
 * validated or derived.
 */
package com.fenrorex.asmack.entity;

public class ChatEntity {

    /**
     * id and messageId are separate Long fields; nothing here sets one from the other.
     */
    private Long id;
    private String query;
    private String fromAccount;
    private Long messageId;
    /**
     * The only primitive field, so the no-argument constructor leaves it 0 while every other field
     * starts null.
     */
    private int messageState;
    private Long messageTime;
    private String sessionId;
    private String content;

    /**
     * Arguments are positional in field order, with query before fromAccount; callers passing them
     * by position must keep that order.
     */
    public ChatEntity(Long id, String query, String fromAccount, Long messageId, int messageState, Long messageTime, String sessionId, String content) {
        this.id = id;
        this.query = query;
        this.fromAccount = fromAccount;
        this.messageId = messageId;
        this.messageState = messageState;
        this.messageTime = messageTime;
        this.sessionId = sessionId;
        this.content = content;
    }

    public ChatEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getFromAccount() {
        return this.fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public int getMessageState() {
        return this.messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public Long getMessageTime() {
        return this.messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
