/*
 * Request payload that identifies one message to withdraw by its id, together with the recipient
 * id it was sent to. Both strings are stored unchanged and exposed by getters and setters.
 */
package com.fenrorex.asmack.requestBean;

public class RepealMessageReq {
    private String messageId;
    private String tomonoid;

    public RepealMessageReq(String messageId, String tomonoid) {
        this.messageId = messageId;
        this.tomonoid = tomonoid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTomonoid() {
        return tomonoid;
    }

    public void setTomonoid(String tomonoid) {
        this.tomonoid = tomonoid;
    }
}
