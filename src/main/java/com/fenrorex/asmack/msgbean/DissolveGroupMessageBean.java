/*
 * Payload of a group-dissolve notice; its roomid selects the local group and session to update.
 */
package com.fenrorex.asmack.msgbean;

/**
 * des:解散群组消息bean
 */
public class DissolveGroupMessageBean {
    private String roomid;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
