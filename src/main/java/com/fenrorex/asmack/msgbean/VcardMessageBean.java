/*
 * Holds only a roomid, bound from message JSON by property name.
 */
package com.fenrorex.asmack.msgbean;

public class VcardMessageBean {
    private String roomid;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
