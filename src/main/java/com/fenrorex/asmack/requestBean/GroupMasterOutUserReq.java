/*
 * Request payload naming a room and a single member id to remove from it. Unlike the add-to-group
 * payload, it carries one id rather than a list.
 */
package com.fenrorex.asmack.requestBean;

public class GroupMasterOutUserReq {
    private String roomid;
    private String monoid;

    public GroupMasterOutUserReq(String roomid, String monoid) {
        this.roomid = roomid;
        this.monoid = monoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }
}
