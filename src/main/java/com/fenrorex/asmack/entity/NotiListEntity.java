/*
 * Carries one notification entry: its id, sender, type code, state, time and content. The object
 * only stores these values; nothing here validates them or ties the state to a particular enum.
 */
package com.fenrorex.asmack.entity;

/**
 * 通知消息实体类
 */
public class NotiListEntity {

    private Long messageId; /*消息id*/
    private String fromAccount; /*消息发送者*/
    private String query; /*消息类型*/
    /**
     * A primitive int, so it defaults to 0 when the no-argument constructor is used, unlike the
     * Long and String fields, which default to null.
     */
    private int notiState; /*通知消息状态*/
    private Long messageTime; /*最新消息时间*/
    private String content; /*消息内容*/

    public NotiListEntity(Long messageId, String fromAccount, String query, int notiState, Long messageTime, String content) {
        this.messageId = messageId;
        this.fromAccount = fromAccount;
        this.query = query;
        this.notiState = notiState;
        this.messageTime = messageTime;
        this.content = content;
    }

    /**
     * Leaves the object fields null and notiState at 0 until the setters run.
     */
    public NotiListEntity() {
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getNotiState() {
        return notiState;
    }

    public void setNotiState(int notiState) {
        this.notiState = notiState;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
