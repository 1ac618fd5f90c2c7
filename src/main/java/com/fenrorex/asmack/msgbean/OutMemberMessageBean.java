/*
 * Serializable payload pairing a member's monoid with a roomid; the fields map to JSON keys of the
 * same names through the getters and setters.
 */
package com.fenrorex.asmack.msgbean;

import java.io.Serializable;

public class OutMemberMessageBean implements Serializable {
    private String monoid;
    private String roomid;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
