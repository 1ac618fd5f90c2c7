/*
 * Message envelope for the IM protocol, carrying query, sender, receiver, version and a free-form
 * content object, each with a getter and setter. EntityManager.insertOrReplaceMsgList reads it to
 * update the session list, using toUser as the session key and serialising content to JSON.
 */
package com.fenrorex.asmack.model;

public class IMProtocal {

    /**
     * query : 1
     * messageId : 130340072217635328
     * msgName : msg
     * sendTime : 1532596283296
     * fromUser : 5
     * toUser : 1
     * ver : 1.0.0
     */

    private String query;
    /**
     * Boxed Long values, so messageId and sendTime stay null after the no-argument constructor
     * until set.
     */
    private Long messageId;
    private String msgName;
    private Long sendTime;
    private String fromUser;
    private String toUser;
    private String ver;
    /**
     * content : {"chatType":"chat","message":"hhhhhhh"}
     */

    private Object content;

    public IMProtocal() {
    }

    /**
     * messageId and sendTime come from two separate reads of the millisecond clock, so they can
     * differ by one millisecond. ver is fixed at "1.0.0", and toUser is not set here, so it must
     * be set before the session list uses it as the key.
     */
    public IMProtocal(String query, String msgName, String fromUser, Object content) {
        this.query = query;
        this.msgName = msgName;
        this.fromUser = fromUser;
        this.content = content;
        this.messageId = System.currentTimeMillis();
        this.sendTime = System.currentTimeMillis();
        this.ver = "1.0.0";
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

}
