/*
 * Carries the JSON content of a group-join event: the room, a reason text and the inviter.
 * Fastjson fills it by property name, and it is Serializable, so Java object serialization can
 * carry it.
 */
package com.fenrorex.asmack.msgbean;

import java.io.Serializable;

public class AddGroupMessageBean implements Serializable {
    private String roomid;
    private String reason;
    private String inviter;
    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
